/*
 * Shows coach search results in a paged list and has two modes, chosen once in init by whether the
 * launching intent carries a "condition" extra. In condition mode the search bar is hidden, a
 * header button opens CoachContrastActivity, and the condition's JSON keys are sent to coach/list
 * right away. Otherwise the user types a keyword and presses the search button, which posts to
 * coach/searchList. Both requests go through getFromNetwork and share one response handler. The
 * fields page and isLoadMore tell that handler whether to replace the list or append a further
 * page to it.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.FindCoach.CoachContrastActivity;
import com.alvebex.cjxc.activity.me.MyCoach.MyCoachViewActivity;
import com.alvebex.cjxc.adapter.SearchCoachAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.FindCoach;
import com.alvebex.cjxc.dialog.CustomProgressDialog;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.DynamicListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索教练界面
 */

public class SearchCoachActivity extends Activity {

    private TextView imgLeft, txtHeaderTitle, txtRight; /**上方标题栏的左右两端按钮和中间的标题文本*/
    private EditText edtSearch; /**搜索栏中的输入框控件*/
    private Button btnSearch; /**搜索栏中的搜索按钮*/
    private ImageView imgClear; /**点击搜索栏中图标可以清空输入框中的内容*/
    private DynamicListView lvCoach; /**显示搜索到的教练列表的listview*/
    private LinearLayout linearSearch; /**包含搜索栏控件的布局*/
    private ArrayList<FindCoach> list; /**存放教练信息数据的集合*/
    private SearchCoachAdapter adapter; /**listview的适配器*/
    private Activity mContext; /**当前的activity*/
    private String condition; /**搜索教练时附带的条件（JSON字符串）*/
    /**
     * Starts at 1, the first page of coach/list and coach/searchList; a new keyword search goes
     * back to it. The load-more listener adds one before each further request.
     */
    private int page = 1; /**加载更多时所用*/
    private CustomProgressDialog dialog = null; /**加载的圈圈*/
    /**
     * Set by the load-more listener and cleared when that request ends or is not sent. It decides whether the progress
     * dialog is shown and whether results replace the list or are appended to it.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_coach);
        mContext = this;
        init();
    }

    private void init() {

        txtHeaderTitle = (TextView) findViewById(R.id.header_title);
        imgLeft = (TextView) findViewById(R.id.img_left);
        txtRight = (TextView) findViewById(R.id.txt_right);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        btnSearch = (Button) findViewById(R.id.btn_search);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        lvCoach = (DynamicListView) findViewById(R.id.lv_coach);
        linearSearch = (LinearLayout) findViewById(R.id.linear_search);
        dialog = new CustomProgressDialog(mContext, getString(R.string.progress_dialog_message_01));
        txtHeaderTitle.setText(R.string.title_activity_search_coach);
        Utils.setReturnListener(mContext, imgLeft);
        imgClear.setOnClickListener(onClickListener);
        btnSearch.setOnClickListener(onClickListener);
        list = new ArrayList<FindCoach>();
        adapter = new SearchCoachAdapter(mContext, list);
        lvCoach.setAdapter(adapter);
        lvCoach.setOnItemClickListener(onItemClickListener);
        lvCoach.setDoMoreWhenBottom(true);
        lvCoach.setOnMoreListener(dynamicListViewListener);
        // The presence of this extra fixes the mode for the activity's whole life. Only condition
        // mode loads data without user input.
        if (getIntent().hasExtra("condition")) {
            linearSearch.setVisibility(View.GONE);
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText(getString(R.string.coach_contrast_go));
            txtRight.setOnClickListener(onClickListener);
            condition = getIntent().getStringExtra("condition");
            getFromNetwork();
        } else {
            linearSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络获取或者查询教练数据
     */
    private void getFromNetwork() {
        // Stays null when condition is absent, empty or not valid JSON. The keyword branch below
        // then decides the request.
        JSONObject conditionObj = null;
        if (condition != null && !condition.equals("")) {
            try {
                conditionObj = new JSONObject(condition);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A load-more request relies on the list footer as its indicator, so the blocking dialog
        // appears only for a fresh search.
        if (!isLoadMore) {
            dialog.show();
        }
        RequestParams params = new RequestParams();
        params.put("token", CJXCApplication.token);
        params.put("pageSize", 12);
        params.put("pageNo", page);
        // Every top-level key of the condition object becomes one request parameter next to token,
        // pageSize and pageNo. For example {"a":1} on page 2 sends a=1, pageSize=12 and pageNo=2.
        if (conditionObj != null) {// 按条件搜索时
            // In condition mode the adapter is switched to show its contrast element, and in
            // keyword mode it is switched to hide it.
            adapter.setContrastVisible();
            try {
                Iterator<?> iterator = conditionObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    params.put(key, conditionObj.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post("coach/list", params, handler);
        } else if (conditionObj == null && !edtSearch.getText().toString().trim().equals("")) {
            adapter.setContrastGone();
            params.put("searchPara", edtSearch.getText().toString().trim());
            HttpUtils.post("coach/searchList", params, handler);
        } else if (isLoadMore) {
            lvCoach.doneMore();
            isLoadMore = false;
            page--;
        }
    }

    /**
     * listView每项点击事件的监听器
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The clicked position is shifted down by one before indexing list, so adapter
            // position 1 maps to list.get(0).
            FindCoach model = list.get(position - 1);
            Intent intent = new Intent(mContext, MyCoachViewActivity.class);
            intent.putExtra("id", model.getUserId());
            startActivity(intent);
        }
    };

    /**
     * 加载更多的监听器
     */
    private DynamicListView.DynamicListViewListener dynamicListViewListener = new DynamicListView.DynamicListViewListener() {
        @Override
        public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refresh) {
            isLoadMore = true;
            page++;
            CJXCApplication.debug("" + page);
            getFromNetwork();
            // Each call sends the next page with the same condition or the keyword currently in
            // the edit box.
            return false;
        }
    };

    /**
     * 不同控件的点击事件监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_search:
                    // A blank or whitespace-only entry shows a hint toast instead of sending a
                    // request.
                    if (edtSearch.getText().toString().trim().equals("")) {
                        Utils.showToast(getResources().getString(R.string.search_coach_hint));
                    } else {
                        page = 1;
                        getFromNetwork();
                    }
                    break;
                case R.id.img_clear:
                    edtSearch.setText("");
                    break;
                case R.id.txt_right:
                    Intent intent = new Intent(mContext, CoachContrastActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 请求成功后显示获取或者查询到的教练数据
     */
    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A load-more response finishes the footer state and resets the flag. A fresh response
            // empties the old results first, so a new search never mixes with earlier rows.
            if (isLoadMore) {
                lvCoach.doneMore();
                isLoadMore = false;
            } else {
                list.clear();
                dialog.dismiss();
            }
            String result = HttpUtils.parseString(responseBody);
            try {
                JSONObject resultObj = new JSONObject(result);
                // Rows are read only when the server's code is 1. Any other code leaves the list
                // as it was after the clear or append step above.
                if (resultObj.getInt("code") == 1) {
                    Gson gson = new Gson();
                    // "items" is a JSON string holding a total and a rows array, which Gson maps
                    // onto the Item fields by name.
                    Item item = gson.fromJson(resultObj.getString("items"), Item.class);
                    for (FindCoach coach : item.getRows()) {
                        list.add(coach);
                    }
                    // After an append this toast can only show when both the old and the new pages
                    // were empty.
                    if (list.isEmpty() || list.size() == 0) {
                        Utils.showToast(getResources().getString(R.string.search_friend_empty));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The dialog and any load-more state are closed here; the list keeps whatever it held before the request.
            dialog.dismiss();
            if (isLoadMore) {
                lvCoach.doneMore();
                isLoadMore = false;
                page--;
            }
        }

    };

    /**
     * 数组返回
     */
    class Item {
        private int total;
        private ArrayList<FindCoach> rows;

        public ArrayList<FindCoach> getRows() {
            return rows;
        }

        public void setRows(ArrayList<FindCoach> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

}
