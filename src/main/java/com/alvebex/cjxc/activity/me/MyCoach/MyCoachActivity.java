/*
 * Lists the student's bound coaches and lets them open a coach, set a main coach or unbind one.
 * show() posts the token to the coach-list endpoint, turns each returned item into a HashMap row
 * and installs a new MyCoachAdapter over that list. Row buttons call back into onClick(View, View,
 * int, int), which stores the row index in Position before main() or cancel() read that row's id.
 * Setting a main coach reloads the list, unbinding removes the row locally, and returning from
 * SettingCoachActivity with result code 1 also reloads.
 */
package com.alvebex.cjxc.activity.me.MyCoach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.ListItemClickHelp;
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

public class MyCoachActivity extends Activity implements View.OnClickListener, ListItemClickHelp {

    ListView listView;
    ImageButton m_add;
    TextView btn_back;
    List<HashMap<String, Object>> list;
     MyCoachAdapter adapter;
    /**
     * Index of the row whose button was tapped last. It is set by the row callback and read by
     * main() and cancel() to pick the coach id.
     */
    int Position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coach);
        list  = new ArrayList<>();
        findViewById();
        // adapter is still null here. The rows appear only when show()'s response installs a new
        // adapter.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCoachActivity.this,FindCoachDetailActivity.class);
                // Opens the coach detail screen, passing the id stored in the tapped row under the
                // extra "id".
                intent.putExtra("id",(String) list.get(position).get("id"));
                startActivity(intent);
            }
        });
        show();
    }

    public void findViewById() {
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        m_add = (ImageButton) findViewById(R.id.my_coach_setting);
        m_add.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.my_coach_listView);
    }

    public void show(){
        // Starts a fresh list, so a reload never appends to old rows. The old adapter keeps the
        // old list until the success branch sets a new adapter.
        final List<HashMap<String, Object>> newList = new ArrayList<>();
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        HttpUtils.post("student/listMyCoach", params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = HttpUtils.parseString(bytes);
                // A code of 1 marks success. Any other code shows the no-data layout with the
                // server's message.
                int code = Integer.parseInt(LoginUtils.jsonMessage(str,"code"));
                String message = LoginUtils.jsonMessage(str,"message");
                if(code == 1){
                    try {
                        String items = LoginUtils.jsonMessage(str,"items");
                        JSONArray jsonArray = new JSONArray(items);
                        for(int j = 0;j<jsonArray.length();j++){
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            HashMap<String,Object> map = new HashMap<String, Object>();
                            map.put("id",jsonObject.getString("id"));
                            map.put("name",jsonObject.getString("name"));
                            // The avatar field is itself a JSON string; only its "key" value is
                            // kept, and the adapter uses it to choose between a loaded picture and
                            // a drawn name icon.
                            map.put("key",LoginUtils.jsonMessage(jsonObject.getString("avatar"),"key"));
                            map.put("coachYear",jsonObject.getString("coachYear"));
                            map.put("age",jsonObject.getString("age"));
                            map.put("nativePlace",jsonObject.getString("nativePlace"));
                            map.put("collectNum",jsonObject.getString("collectNum"));
                            // totalEval and isMain are stored as integers because the adapter
                            // casts them to int. The other fields stay strings.
                            map.put("totalEval",jsonObject.getInt("totalEval"));
                            map.put("isMain",jsonObject.getInt("isMain"));
                            newList.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list = newList;
                    adapter = new MyCoachAdapter(MyCoachActivity.this,list, MyCoachActivity.this);
                    listView.setAdapter(adapter);
                }else{

                    // Swaps in the shared no-data layout, then writes the server message into its
                    // title view.
                    DataLayout.NoData_LinearLayout(MyCoachActivity.this);
                    TextView tv =(TextView) findViewById(R.id.data_title);
                    tv.setText(message);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.showToast("网络连接失败");
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case  R.id.my_coach_setting:
                Intent intent = new Intent(this,SettingCoachActivity.class);
                // The request code is 1, but onActivityResult ignores request codes and reloads
                // only when the result code is 1.
                startActivityForResult(intent,1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 1){
            show();
        }
    }

    public void cancel(){
        RequestParams params = new RequestParams();
        params.add("token",CJXCApplication.token);
        // Position was set by the row callback just before this call, so this is the coach whose
        // unbind button was tapped.
        final HashMap<String, Object> row = list.get(Position);
        params.add("id",(String) row.get("id"));
        HttpUtils.post("student/delCoach",params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = HttpUtils.parseString(bytes);
                int code = Integer.parseInt(LoginUtils.jsonMessage(str,"code"));
                LoginUtils.jsonMessage(str,"message");
                if(code == 1){
                    Utils.showToast("解绑成功");
                    // The adapter holds this same list object, so removing the row and notifying
                    // redraws the list without it. For example, removing position 2 of 4 rows
                    // leaves 3.
                    list.remove(row);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.showToast("网络连接失败");
            }
        });
    }
       public void main(){
            RequestParams params = new RequestParams();
            params.add("token",CJXCApplication.token);
            params.add("id",(String) list.get(Position).get("id"));
            HttpUtils.post("student/setMainCoach",params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String str = HttpUtils.parseString(bytes);
                    int code  = Integer.parseInt(LoginUtils.jsonMessage(str,"code"));
                    LoginUtils.jsonMessage(str,"message");
                    if(code == 1){
                        // Reloads the whole list instead of editing one row, so every row's isMain
                        // flag comes from the server.
                        show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Utils.showToast("网络连接失败");
                }
            });
    }
    /**
     * Called by MyCoachAdapter. which is the view id of the tapped button, and position is that
     * row's index.
     */
    @Override
    public void onClick(View item, View widget, int position, int which) {
        Position = position;
        switch (which) {
            case R.id.item_main://设为主教练
                main();
                break;
            case R.id.item_cancel://解绑教练
                cancel();
                break;
            default:
                break;
        }
    }


}
