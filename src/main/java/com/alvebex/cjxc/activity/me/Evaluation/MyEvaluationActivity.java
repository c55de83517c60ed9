/*
 * Shows a coach's evaluations in a pull-to-refresh list, with the overall rating in a header row.
 * onCreate builds the list and adapter, then show(false) posts to "coach/listEvaluation". The
 * reply fills the shared list of row maps and sets the header RatingBar. Pulling down or up goes
 * through onRefresh or onLoadMore, which wait two seconds on the main-thread Handler and then call
 * show with false or true. FirstTime and LastTime hold the createTime of rows already seen and are
 * sent as page cursors, so they must stay in step with the list.
 */
package com.alvebex.cjxc.activity.me.Evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEvaluationActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{
    TextView btn_back;
    MyEvaluationAdapter adapter;
    XListView xListView;
    private Handler mHandler;
    /**
     * Inflated once in onCreate; findViewById() reads the header RatingBar from it, so it must
     * exist before that call.
     */
    View Header;
    RatingBar headRatingBar;
    /**
     * Rows shared with the adapter; each map holds studentId, name, evaluation (an Integer) and
     * createTime. A refresh replaces this reference, which is why the adapter is rebuilt then.
     */
    List<HashMap<String,Object>> list = new ArrayList<>();
    /**
     * createTime of the first row of the latest refresh, sent as firstTime; empty before any rows
     * arrive.
     */
    String FirstTime="";
    /**
     * createTime of the last row loaded so far, sent as lastTime when loading more.
     */
    String LastTime="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so the delayed refresh and load-more runnables run there and
        // can touch views.
        mHandler = new Handler();
        setContentView(R.layout.activity_my_evaluation);
        Header = LayoutInflater.from(this).inflate(R.layout.item_my_evaluation_head,null);
        xListView = (XListView) this.findViewById(R.id.xListView);
        xListView.setPullLoadEnable(true);
        xListView.setRefreshTime(new Date().toLocaleString());
        xListView.setXListViewListener(MyEvaluationActivity.this);
        adapter = new MyEvaluationAdapter(this,list);
        xListView.setAdapter(adapter);

        // Must follow the Header inflation, since this reads the rating bar from the header view.
        findViewById();
        // The first load sends an empty FirstTime because no rows are known yet.
        show(false);
        xListView.addHeaderView(Header);
    }

    public void findViewById() {
        btn_back = (TextView)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        headRatingBar = (RatingBar)Header.findViewById(R.id.item_ratingBar);
    }

    /**
     * IsLoadMore false asks for the newest page using firstTime; true asks for the page after
     * lastTime. Page size is always 10.
     */
    public void show(final boolean IsLoadMore){
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("pageSize","10");
        if(!IsLoadMore){

            params.add("firstTime", FirstTime);
        }else if(IsLoadMore){
            params.add("lastTime", LastTime);
        }

        HttpUtils.post("coach/listEvaluation",params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonStr = HttpUtils.parseString(responseBody);
                int jsonCode = LoginUtils.jsonInt(jsonStr, "code");
                String jsonMsg = LoginUtils.jsonMessage(jsonStr, "message");
                if(jsonCode==1){
                    String jsonItems = LoginUtils.jsonMessage(jsonStr,"items");
                    int TotalEvaluation = LoginUtils.jsonInt(jsonItems,"totalEval");
                    // totalEval is read as an int, so the header rating only ever shows whole
                    // values.
                    headRatingBar.setRating(TotalEvaluation);
                    String jsonRows = LoginUtils.jsonMessage(jsonItems,"rows");
                    try {
                        JSONArray array = new JSONArray(jsonRows);
                        // An empty page while loading more turns pull-up loading off, since no
                        // older rows remain; an empty refresh leaves it on and keeps the list as
                        // it is.
                        if(array.length()==0){
                            if(IsLoadMore){
                                xListView.setPullLoadEnable(false);
                            }else{
                                xListView.setPullLoadEnable(true);
                            }
                        }else{
                            if(!IsLoadMore){
                                // A refresh starts a new list rather than clearing the old one, so
                                // the adapter still holds the old list until it is replaced below.
                                list = new ArrayList<>();
                            }
                            for(int i =0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                HashMap<String,Object> map = new HashMap<>();
                                map.put("studentId",object.getString("studentId"));
                                map.put("name",object.getString("name"));
                                map.put("evaluation",object.getInt("evaluation"));
                                map.put("createTime",object.getString("createTime"));
                                list.add(map);
                                // On refresh both cursors move: rows with createTime A, B, C give
                                // FirstTime=A and LastTime=C. Loading more only moves LastTime, to
                                // the last row of that page.
                                if(!IsLoadMore){
                                    if(i==0){
                                        FirstTime = object.getString("createTime");
                                    }
                                    if(i==array.length()-1){
                                        LastTime = object.getString("createTime");
                                    }
                                }else{
                                    if(i==array.length()-1){
                                        LastTime = object.getString("createTime");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Load more appended to the list the adapter already holds, so a notify is
                    // enough; a refresh made a new list, which needs a new adapter.
                    if(IsLoadMore){
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter = new MyEvaluationAdapter(MyEvaluationActivity.this,list);
                        xListView.setAdapter(adapter);
                    }
                }else{
                    Utils.showToast(jsonMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            // The load-more indicator stays until its reply is handled.
            @Override
            public void onFinish() {
                if (IsLoadMore) {
                    onLoad();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    /**
     * Stops both the refresh and load-more indicators and stamps the time. It runs right after
     * a refresh request starts, and once a load-more reply is handled.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(new Date().toLocaleString());
    }
    /**
     * 刷新数据，接口中的onRefresh方法会在用户手动刷新时被调用
     */
    @Override
    public void onRefresh() {
        // Waits two seconds, then turns pull-up loading back on, because an earlier empty
        // load-more page may have turned it off, and fetches the newest page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                xListView.setPullLoadEnable(true);
                show(false);
                onLoad();
            }
        }, 2000);
    }


    @Override
    public void onLoadMore() {
        // Waits two seconds, then fetches the page after LastTime and appends it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(true);
            }
        }, 2000);
    }
}
