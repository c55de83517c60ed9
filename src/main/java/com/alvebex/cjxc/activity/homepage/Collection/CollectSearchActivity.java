/*
 * Searches the user's collections on the server by a typed keyword and one of five category tabs,
 * and shows the matching rows in an XListView. Typing switches the search button between cancel
 * and search. A search or a tab click replaces `list` and calls `getData`, which posts to
 * collect/list and turns each returned row into a HashMap. Refresh and load-more set `Tag` before
 * calling `getData`, so the request can carry the `FirstTime` or `LastTime` cursor saved from the
 * previous response. Tapping a row opens a detail screen, and the adapter's widget callback
 * removes a collection through collect/add with isCancel.
 */
package com.alvebex.cjxc.activity.homepage.Collection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.ListItemClickHelp;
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

public class CollectSearchActivity extends Activity implements ListItemClickHelp, View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener{
    /**
     * The activity itself, handed to every MyCollectionAdapter so that row widget clicks come back
     * to onClick(View, View, int, int).
     */
    ListItemClickHelp callback;
    XListView xListView;

    Button bt_search;
    ImageButton bt_clear;
    EditText et_search;
    /**
     * True while the search box is empty; the search button then closes the screen instead of
     * searching. It starts true to match the empty box.
     */
    Boolean IsCancel=true;

    private TextView txtTab01;
    private TextView txtTab02;
    private TextView txtTab03;
    private TextView txtTab04;
    private TextView txtTab05;
    View txtBg01;
    View txtBg02;
    View txtBg03;
    View txtBg04;
    View txtBg05;

    /**
     * Business type codes sent as busType. The tabs do not follow numeric order: tab 3 uses
     * TYPE_SKILL (5), tab 4 uses TYPE_COACH (3) and tab 5 uses TYPE_RECRUIT (4).
     */
    private int TYPE_MESSAGE=1;
    private int TYPE_NOTICE=2;
    private int TYPE_COACH=3;
    private int TYPE_RECRUIT=4;
    private int TYPE_SKILL=5;
    int Type= TYPE_MESSAGE;
    String SearchPara="";
    /**
     * createTime of the first and last row of the latest non-empty response, sent back as
     * firstTime or lastTime on refresh or load-more.
     */
    String FirstTime="";
    String LastTime="";
    /**
     * 0 means the next request sends firstTime, 1 means it sends lastTime, and 3 means it sends
     * neither; getData sets it to 3 once a cursor is sent. Its default of 0 makes the very first
     * request send the empty FirstTime.
     */
    int Tag;
    MyCollectionAdapter adapter;

    /** 页面消息列表 */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Used only to delay refresh and load-more by 2000 ms.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_search);

        callback = this;

        xListView = (XListView) findViewById(R.id.mListView);
        adapter = new MyCollectionAdapter(this, this, list, callback);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(this);

        // Load-more stays off until a response enables it.
        xListView.setPullLoadEnable(false);//禁止上拉加载
        xListView.setPullRefreshEnable(false);//禁止下拉刷新
        xListView.setXListViewListener(this);
        // The activity's own no-argument overload; it must run after setContentView because it
        // looks up views in that layout.
        findViewById();
    }

    /**
     * Binds the search bar, the five tab labels and their paired underline views; tab n is paired
     * with txt_bg n in setClickColor.
     */
    public void findViewById(){

        bt_search=(Button)findViewById(R.id.btn_search);
        bt_search.setOnClickListener(this);
        bt_clear=(ImageButton)findViewById(R.id.img_clear);
        bt_clear.setOnClickListener(this);
        et_search=(EditText)findViewById(R.id.edt_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Example: typing "a" sets the button to search mode with IsCancel false, and
                // deleting it switches the button back to cancel. Clearing the box with
                // setText("") also triggers this watcher.
                if(et_search.length() == 0){
                    bt_search.setText("取消");
                    IsCancel=true;
                }else{
                    bt_search.setText("搜索");
                    IsCancel=false;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        txtTab01=(TextView)findViewById(R.id.txt_tab_01);
        txtTab02=(TextView)findViewById(R.id.txt_tab_02);
        txtTab03=(TextView)findViewById(R.id.txt_tab_03);
        txtTab04=(TextView)findViewById(R.id.txt_tab_04);
        txtTab05=(TextView)findViewById(R.id.txt_tab_05);
        txtBg01=(View)findViewById(R.id.txt_bg1);
        txtBg02=(View)findViewById(R.id.txt_bg2);
        txtBg03=(View)findViewById(R.id.txt_bg3);
        txtBg04=(View)findViewById(R.id.txt_bg4);
        txtBg05=(View)findViewById(R.id.txt_bg5);
        txtTab01.setOnClickListener(this);
        txtTab02.setOnClickListener(this);
        txtTab03.setOnClickListener(this);
        txtTab04.setOnClickListener(this);
        txtTab05.setOnClickListener(this);
    }

    /**
     * 获取收藏数据
     */
    public void getData(int type,final boolean isLoadMore) {
        if (type == 1) { // a new search or tab: the old rows go at once, even when nothing comes back
            adapter = new MyCollectionAdapter(this, this, list, callback);
            xListView.setAdapter(adapter);
        }
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("busType", String.valueOf(Type));
        params.add("searchPara",SearchPara);
        // At most one cursor is sent. Example: load-more sets Tag to 1, so lastTime is added and
        // Tag becomes 3, and a later tab click then sends no cursor.
        if(Tag==0) {
            params.add("firstTime", FirstTime);
            Tag=3;
        }
        if(Tag==1) {
            params.add("lastTime", LastTime);
            Tag=3;
        }



        // Asynchronous; everything below runs when the response arrives, after the caller has
        // already returned.
        final int reqType = Type;
        HttpUtils.post("collect/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = HttpUtils.parseString(responseBody);
                if (reqType != Type) {
                    return;
                }
                if (s != null) {
                    // Integer.parseInt throws if the code field is not an integer string.
                    int code = Integer.parseInt(LoginUtils.jsonMessage(s, "code"));
                    String message = LoginUtils.jsonMessage(s, "message");

                    if (code == 1) {
                        // Rows are nested as items.rows in the response.
                        String s1=LoginUtils.jsonMessage(s, "items");
                        String s2=LoginUtils.jsonMessage(s1, "rows");
                        // Only the exact text "[]" counts as empty. An empty page on a plain
                        // search leaves load-more enabled, while an empty page on load-more
                        // disables it because there is nothing further to fetch.
                        if (s2.equals("[]")) {
                            if(!isLoadMore) {
                                xListView.setPullLoadEnable(true);
                            }else{
                                xListView.setPullLoadEnable(false);//禁止上拉加载
                            }
                        } else {
                            xListView.setPullLoadEnable(true);
                            try {
                                JSONArray jsonArray = new JSONArray(s2);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // Every row records the Type that was current when the
                                    // response arrived.
                                    map.put("type", Type);
                                    map.put("createTime", jsonObject.getString("createTime"));
                                    // Example: rows with createTime A, B, C give FirstTime A and
                                    // LastTime C; a single row sets both cursors to the same
                                    // value.
                                    if(i==0){
                                        FirstTime=jsonObject.getString("createTime");
                                    }
                                    if(i==jsonArray.length()-1){
                                        LastTime=jsonObject.getString("createTime");
                                    }

                                    // Each type reads its own fields. getString and getInt throw
                                    // JSONException on a missing field, which jumps to the catch:
                                    // rows already added stay in `list`, but no adapter refresh
                                    // runs.
                                    if(Type==TYPE_MESSAGE) {
                                        map.put("id", jsonObject.getString("id"));
                                        map.put("title", jsonObject.getString("title"));
                                        // The stored key is taken from the nested JSON in logo
                                        // (avatar for the other types).
                                        map.put("key", LoginUtils.jsonMessage(jsonObject.getString("logo"), "key"));
                                        map.put("content", jsonObject.getString("content"));
                                        map.put("url", jsonObject.getString("url"));
                                    }

                                    if(Type==TYPE_NOTICE) {
                                        map.put("id", jsonObject.getString("id"));
                                        map.put("title", jsonObject.getString("title"));
                                        map.put("content", jsonObject.getString("content"));
                                        map.put("name", jsonObject.getString("name"));//教练姓名
                                        map.put("key", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "key"));
                                        map.put("images", jsonObject.getString("images"));
                                        map.put("isCollect",jsonObject.getInt("isCollect"));
                                    }

                                    if(Type==TYPE_SKILL) {
                                        map.put("id", jsonObject.getString("id"));
                                        map.put("title", jsonObject.getString("title"));
                                        map.put("content", jsonObject.getString("content"));
                                        map.put("name", jsonObject.getString("name"));//教练姓名
                                        map.put("key", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "key"));
                                        map.put("images", jsonObject.getString("images"));
                                        map.put("isCollect",jsonObject.getInt("isCollect"));
                                    }

                                    if(Type==TYPE_RECRUIT) {
                                        map.put("userId", jsonObject.getString("userId"));
                                        map.put("key", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "key"));
                                        map.put("name", jsonObject.getString("coachName"));
                                        map.put("coachId", jsonObject.getString("coachId"));
                                        map.put("totalEval",jsonObject.getInt("totalEval"));
                                        map.put("price", jsonObject.getString("price"));
                                        map.put("collectNum", jsonObject.getString("collectNum"));
                                        map.put("nativePlace",jsonObject.getString("nativePlace"));//籍贯
                                        map.put("age",jsonObject.getString("age"));//年龄
                                        map.put("coachYear",jsonObject.getString("coachYear"));//教龄
                                        map.put("pickUp",jsonObject.getInt("pickUp"));//接送
                                        map.put("noReasonRefund",jsonObject.getInt("noReasonRefund"));//无理由退款
                                        map.put("airConditioning",jsonObject.getInt("airConditioning"));//提供空调
                                        map.put("isFreeTry",jsonObject.getInt("isFreeTry"));//是否可以免费试学

                                        map.put("adminssionsId",jsonObject.getString("adminssionsId"));
                                        map.put("adminssionsName",jsonObject.getString("adminssionsName"));
                                    }

                                    // Coaches store userId under "id", while recruit rows keep it
                                    // under "userId"; onItemClick reads each key to match.
                                    if(Type==TYPE_COACH) {
                                        map.put("id", jsonObject.getString("userId"));
                                        map.put("key", LoginUtils.jsonMessage(jsonObject.getString("avatar"), "key"));
                                        map.put("name", jsonObject.getString("name"));
                                        map.put("coachYear",jsonObject.getString("coachYear"));//教龄
                                        map.put("age",jsonObject.getString("age"));//年龄
                                        map.put("nativePlace",jsonObject.getString("nativePlace"));//籍贯
                                        map.put("collectNum",jsonObject.getString("collectNum"));//收藏数
                                        map.put("totalEval",jsonObject.getInt("totalEval"));//星数
                                    }

                                    //去除重复元素
                                    if (!list.contains(map)) {
                                        // Tag is read here when the response arrives, so the row
                                        // goes to the front only if Tag is 0 at that moment.
                                        if(Tag==0){
                                            list.add(0,map);
                                        }else {
                                            list.add(map);
                                        }
                                    }

                                }

                                if (type == 0) {
                                    adapter.notifyDataSetChanged();
                                } else if (type == 1) {
                                    adapter = new MyCollectionAdapter(CollectSearchActivity.this, CollectSearchActivity.this, list, callback);
                                    xListView.setAdapter(adapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // Any code other than 1 shows the server message and leaves the list
                        // untouched.
                        Utils.showToast(message);
                    }
                }
            }
            // A network failure is shown as a toast, so an emptied list is not taken for no match.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utils.showToast("网络连接失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // In cancel mode the screen closes with no transition animation.
                if(IsCancel){
                    finish();
                    overridePendingTransition(0, 0);
                }else{
                    // Tag is left unchanged here, so the request carries a cursor only if refresh
                    // or load-more has just set one.
                    SearchPara = et_search.getText().toString();
                    list=new ArrayList<HashMap<String, Object>>();
                    getData(1,false);
                }
                break;
            case R.id.img_clear:
                // Clears the results locally without any request, and the watcher puts the button
                // back into cancel mode.
                et_search.setText("");
                SearchPara="";
                list=new ArrayList<HashMap<String, Object>>();
                adapter=new MyCollectionAdapter(this, this, list, callback);
                xListView.setAdapter(adapter);
                break;
            // Each tab highlights itself, switches Type, drops the old rows and reloads. FirstTime
            // and LastTime keep their values from the previous tab.
            case R.id.txt_tab_01:
                setClickColor(txtTab01, txtBg01);
                Type=TYPE_MESSAGE;
                list=new ArrayList<HashMap<String, Object>>();
                getData(1,false);
                break;
            case R.id.txt_tab_02:
                setClickColor(txtTab02, txtBg02);
                Type=TYPE_NOTICE;
                list=new ArrayList<HashMap<String, Object>>();
                getData(1,false);
                break;
            case R.id.txt_tab_03:
                setClickColor(txtTab03, txtBg03);
                Type=TYPE_SKILL;
                list=new ArrayList<HashMap<String, Object>>();
                getData(1,false);
                break;
            case R.id.txt_tab_04:
                setClickColor(txtTab04, txtBg04);
                Type=TYPE_COACH;
                list=new ArrayList<HashMap<String, Object>>();
                getData(1,false);
                break;
            case R.id.txt_tab_05:
                setClickColor(txtTab05, txtBg05);
                Type=TYPE_RECRUIT;
                list=new ArrayList<HashMap<String, Object>>();
                getData(1,false);
                break;
            default:
                break;

        }

    }
    /**
     * Resets every tab to the default colour and hides every underline before highlighting the
     * chosen pair, so any tab can be passed in any order.
     */
    private void setClickColor(TextView tv,View view) {
        txtTab01.setTextColor(this.getResources().getColor(R.color.me_textFont));
        txtTab02.setTextColor(this.getResources().getColor(R.color.me_textFont));
        txtTab03.setTextColor(this.getResources().getColor(R.color.me_textFont));
        txtTab04.setTextColor(this.getResources().getColor(R.color.me_textFont));
        txtTab05.setTextColor(this.getResources().getColor(R.color.me_textFont));

        txtBg01.setVisibility(View.GONE);
        txtBg02.setVisibility(View.GONE);
        txtBg03.setVisibility(View.GONE);
        txtBg04.setVisibility(View.GONE);
        txtBg05.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
        tv.setTextColor(Color.rgb(40, 170, 250));
    }

    /**
     * Stops both list indicators and stamps the current time. The callers run it right after
     * getData starts, before the response arrives.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(new Date().toLocaleString());
    }

    @Override
    public void onRefresh() {
        // After 2 seconds, sets Tag to 0 so firstTime is sent, then rebuilds the adapter over the
        // current list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Tag=0;
                getData(1,true);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // After 2 seconds, sets Tag to 1 so lastTime is sent, then notifies the existing adapter,
        // because load-more keeps the same list object.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Tag=1;
                getData(0,true);
                onLoad();
            }
        }, 2000);
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is skipped and the others are shifted by one, so list row n is at position n
        // + 1. Taps on the notice and skill tabs start nothing.
        if(position>0) {
            if (Type == TYPE_MESSAGE) {
                Intent intent=new Intent();
                intent.setClass(this, WebViewListActivity.class);
                intent.putExtra("stringUrl",(String)list.get(position-1).get("url"));
                intent.putExtra("title",(String)list.get(position-1).get("title"));
                intent.putExtra("id",(String)list.get(position-1).get("id"));
                intent.putExtra("isCollect",1);
                startActivity(intent);
            }
            if (Type== TYPE_RECRUIT) {
                Intent intent=new Intent();
                intent.setClass(this, FindCoachDetailActivity.class);
                intent.putExtra("id",(String)list.get(position-1).get("userId"));
                intent.putExtra("adminssionsId",(String)list.get(position-1).get("adminssionsId"));
                startActivity(intent);
            }

            if (Type== TYPE_COACH) {
                Intent intent=new Intent();
                intent.setClass(this, FindCoachDetailActivity.class);
                intent.putExtra("id",(String)list.get(position-1).get("id"));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View item, View widget, final int position, int which) {
        final HashMap<String, Object> row = list.get(position);
        // A package row keeps its business id under adminssionsId.
        String id=(String)row.get(Type==TYPE_RECRUIT ? "adminssionsId" : "id");
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("busType",String.valueOf(Type));
        params.add("busId",id);
        // Sends isCancel 1 to collect/add for this row's id and the current Type.
        params.add("isCancel","1");
        HttpUtils.post("collect/add", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = HttpUtils.parseString(responseBody);

                // Unlike getData, this does not check `s` for null before parsing.
                int code = Integer.parseInt(LoginUtils.jsonMessage(s, "code"));
                String message = LoginUtils.jsonMessage(s, "message");

                if (code == 1) {
                    list.remove(row);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(message);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handled; it closes the screen with no
        // animation, and held-key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
