/*
 * Shows the list of admission offers from the server and lets the user open, delete or add them.
 * show posts the stored token to "admissions/list", turns each element of the "items" array into a
 * map, and gives the maps to RecruitStudentsAdapter. The same list field is then used by the swipe
 * delete handler, which posts a row's id to "admissions/del", and by the row click handler, which
 * opens the details screen for that id. The add button starts the add screen for a result, and a
 * returned code of 1 runs show again to reload everything.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu.SwipeMenu;
import com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu.SwipeMenuCreator;
import com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu.SwipeMenuItem;
import com.alvebex.cjxc.activity.me.RecruitStudents.SwipeMenu.SwipeMenuListView;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.DataLayout;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
    招生内容列表
 */
public class RecruitStudentsActivity extends Activity implements View.OnClickListener {
    private List<ApplicationInfo> mAppList;

    /**
     * Swipeable list; show sets its menu creator and listeners each time it runs, and the response
     * handlers set its adapter.
     */
    private SwipeMenuListView mListView;
    TextView r_back;
    ImageButton r_add;
    /**
     * Replaced with a new list on every successful list response; row positions in the list view
     * match indexes here, so the delete and click handlers look rows up by position.
     */
    List<HashMap<String,Object>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_students);

        // The views must be looked up first, because show attaches the creator and listeners to
        // mListView straight away.
        findViewById();
        show();
    }

    /**
     * A no-argument version next to Activity's findViewById(int); it looks up the three views and
     * makes this activity the click listener for back and add.
     */
    public void findViewById(){
        mListView = (SwipeMenuListView) findViewById(R.id.recruit_students_listView);
        r_back = (TextView) findViewById(R.id.recruit_students_back);
        r_add = (ImageButton) findViewById(R.id.recruit_students_add);

        r_back.setOnClickListener(this);
        r_add.setOnClickListener(this);
    }

    /**
     * The post is asynchronous, so the swipe menu and listeners below are installed before any
     * response arrives; the adapter is only set later, inside onSuccess.
     */
    public void show(){
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        HttpUtils.post("admissions/list",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String JSON = HttpUtils.parseString(bytes);
                // A code of 1 is taken as success; any other value shows the server's message in a
                // toast and leaves the current rows unchanged.
                int code = LoginUtils.jsonInt(JSON,"code");
                final String message = LoginUtils.jsonMessage(JSON,"message");
                if (code == 1){
                    try {
                        JSONTokener jsonTokener = new JSONTokener(JSON);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String items = jsonObject.getString("items");
                        // The check is on the array's text, so only exactly "[]" selects the
                        // empty-state layout from DataLayout; anything else selects the data
                        // layout.
                        if (!items.equals("[]")){
                            DataLayout.Data_LinearLayout(RecruitStudentsActivity.this);
                        }else {
                            DataLayout.NoData_LinearLayout(RecruitStudentsActivity.this);
                        }
                        // Each element becomes one map: eight text fields stored as String and
                        // four flags stored as Integer. RecruitStudentsAdapter casts them back to
                        // these types, so the types put here must match. getString and getInt
                        // throw JSONException when a key is absent, which stops the loop with the
                        // rows added so far.
                        list = new ArrayList<HashMap<String, Object>>();
                        JSONArray jsonArray = new JSONArray(items);
                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject obj = jsonArray.getJSONObject(j);
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("id", obj.getString("id"));
                            item.put("name", obj.getString("name"));
                            item.put("description", obj.getString("description"));
                            item.put("price", obj.getString("price"));
                            item.put("carModelDesc", obj.getString("carModelDesc"));
                            item.put("theClassDesc", obj.getString("theClassDesc"));
                            item.put("carBrandDesc", obj.getString("carBrandDesc"));
                            item.put("getLicenseCycleDesc", obj.getString("getLicenseCycleDesc"));
                            item.put("isFreeTry", obj.getInt("isFreeTry"));
                            item.put("pickUp", obj.getInt("pickUp"));
                            item.put("airConditioning", obj.getInt("airConditioning"));
                            item.put("noReasonRefund", obj.getInt("noReasonRefund"));
                            list.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAppList = getPackageManager().getInstalledApplications(0);
                    // The adapter is built even after a JSONException, over whatever rows were
                    // parsed before it.
                    RecruitStudentsAdapter adapter = new RecruitStudentsAdapter(RecruitStudentsActivity.this,list);
                    mListView.setAdapter(adapter);
                }else {
                    Utils.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.showToast("网络连接失败");
            }
        });

        /*
            左滑删除
         */
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                deleteItem.setWidth(dp2px(70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // Every swipe menu gets a single red delete item titled 删除. Its width is 70 dp converted
        // by dp2px, and its title is white at size 16.
        mListView.setMenuCreator(creator);

        /*
            左滑删除
         */
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                RequestParams params = new RequestParams();
                params.add("token", CJXCApplication.token);
                // The id comes from the map at the swiped position and was stored as a String by
                // show.
                params.add("id", (String) list.get(position).get("id"));
                HttpUtils.post("admissions/del",params,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String JSON = HttpUtils.parseString(bytes);
                        int code = LoginUtils.jsonInt(JSON,"code");
                        String message = LoginUtils.jsonMessage(JSON,"message");
                        if (code == 1){
                            // On success the row is removed locally instead of reloading from the
                            // server, and a new adapter is set so the list view redraws from the
                            // shorter list.
                            list.remove(position);
                            RecruitStudentsAdapter adapter = new RecruitStudentsAdapter(RecruitStudentsActivity.this,list);
                            mListView.setAdapter(adapter);
                            Toast.makeText(RecruitStudentsActivity.this,"已删除",Toast.LENGTH_SHORT).show();
                            // After the last row is removed, the empty-state layout replaces the
                            // data layout.
                            if (list.size() == 0){
                                DataLayout.NoData_LinearLayout(RecruitStudentsActivity.this);
                            }
                        }else {
                            Utils.showToast(message);
                        }
                    }
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(RecruitStudentsActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent recruitStudent = new Intent(RecruitStudentsActivity.this, RecruitStudentDetailsActivity.class);
                // Only the offer's id is passed, under the key "id"; the details screen gets
                // everything else it needs by itself.
                recruitStudent.putExtra("id",(String) list.get(position).get("id"));
                startActivity(recruitStudent);
            }
        });
    }

    /**
     * Converts dp to pixels using the current display metrics, then truncates to an int; for
     * example, 70 dp at density 2.0 gives 140 px, and at 1.5 gives 105 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recruit_students_back:
                finish();
                break;
            case R.id.recruit_students_add:
                Intent recruitStudent = new Intent(this, AddRecruitStudentActivity.class);
                // Request code 100 is sent with the request, but onActivityResult does not check
                // it.
                startActivityForResult(recruitStudent,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the int extra "code" from the returned intent; only a value of 1 runs show, which
        // fetches the list again and rebuilds the adapter.
        if (data == null || data.getExtras() == null){
            return;
        }
        int code = data.getExtras().getInt("code");
        if (code != 0){
            if (code == 1){
                show();
            }
        }
    }
}
