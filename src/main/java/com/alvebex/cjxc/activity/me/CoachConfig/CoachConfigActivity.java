/*
 * Loads the coach's configuration from the server and shows it: working start and end time,
 * booking days, booking type, and the duration, timeout fee and address list for subject two and
 * subject three. The fields hold the last values read by show(), which fills both the fields and
 * the views and runs again whenever an address screen returns. Start time, end time and booking
 * type are changed in bottom dialogs that post one key through update(); update() sends the Id
 * read by show(). Numeric values are edited in ChangeConfigActivity using a type code from 1 to 5,
 * and onActivityResult writes the returned text into the matching view. Address rows open
 * AddAddressActivity with type 1 or 2 to add an address and 3 or 4 to edit one.
 */
package com.alvebex.cjxc.activity.me.CoachConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.dialog.SelectDialog;
import com.alvebex.cjxc.dialog.TimeDialog;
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

/**
 * Function ：教练个人配置；时间设定，预约设定，地址添加
 */

public class CoachConfigActivity extends Activity implements View.OnClickListener {

    TextView btn_back;
    RelativeLayout layout_startTime, layout_endTime, layout_appointDay, layout_appointType, layout_periodTwo,
            layout_timeoutFeeTwo, layout_periodThree, layout_timeoutFeeThree;
    TextView c_startTime, c_endTime, c_appointDay, c_appointType, c_periodTwo, c_timeoutFeeTwo,
            c_periodThree, c_timeoutFeeThree;
    ImageView c_btn_add2, c_btn_add3;
    ListView listView2, listView3;
    TimeDialog.TimeDialogAdapter timeDialogAdapter;
    /**
     * Id is sent with every update() call, so it only identifies the record after show() has
     * parsed a successful response; StartTime and EndTime are set only by show().
     */
    String Id = "", StartTime = "", EndTime = "";
    /**
     * These hold the values from the last load and are shown until the server answers; AppointType
     * 1 and 2 map to the two booking-type labels in show() and appointType().
     */
    Integer AppointDay = 0, AppointType = 0,
            PeriodTwo = 0, TimeoutFeeTwo = 0,
            PeriodThree = 0, TimeoutFeeThree = 0;
    /**
     * Raw JSON array text for each subject's addresses, as returned inside "items"; showAddressTwo
     * and showAddressThree parse it into the lists below.
     */
    String AddrOfSubTwo = "", AddrOfSubThree = "";
    /**
     * One Intent is reused for every ChangeConfigActivity launch; each click overwrites its "type"
     * and "content" extras before starting it.
     */
    Intent mIntent;
    /**
     * Rebuilt on each showAddressTwo call; the row click handler indexes it by list position, so
     * it must match the adapter's data.
     */
    List<HashMap<String, Object>> ListAddressTwo;  //地址栏2
    List<HashMap<String, Object>> ListAddressThree;  //地址栏3

    //启动其他Activity
    int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: mIntent is built before any click can use it, and the views are looked up
        // before show(), because show()'s callback writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_config);
        mIntent = new Intent();
        mIntent.setClass(CoachConfigActivity.this,ChangeConfigActivity.class);
        findViewById();
        show();
    }

    /**
     * Binds every row and button and routes their clicks to onClick through this activity; show()
     * and the dialogs rely on the c_ text views being set here.
     */
    public void findViewById() {
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        layout_startTime = (RelativeLayout) findViewById(R.id.layout_startTime);
        layout_startTime.setOnClickListener(this);
        c_startTime = (TextView) findViewById(R.id.config_startTime);

        layout_endTime = (RelativeLayout) findViewById(R.id.layout_endTime);
        layout_endTime.setOnClickListener(this);
        c_endTime = (TextView) findViewById(R.id.config_endTime);

        layout_appointDay = (RelativeLayout) findViewById(R.id.layout_appointDay);
        layout_appointDay.setOnClickListener(this);
        c_appointDay = (TextView) findViewById(R.id.config_appointDay);

        layout_appointType = (RelativeLayout) findViewById(R.id.layout_appointType);
        layout_appointType.setOnClickListener(this);
        c_appointType = (TextView) findViewById(R.id.config_appointType);

        layout_periodTwo = (RelativeLayout) findViewById(R.id.layout_periodTwo);
        layout_periodTwo.setOnClickListener(this);
        c_periodTwo = (TextView) findViewById(R.id.config_periodTwo);

        layout_timeoutFeeTwo = (RelativeLayout) findViewById(R.id.layout_timeoutFeeTwo);
        layout_timeoutFeeTwo.setOnClickListener(this);
        c_timeoutFeeTwo = (TextView) findViewById(R.id.config_timeoutFeeTwo);

        // The two add buttons open AddAddressActivity, not ChangeConfigActivity, so their results
        // come back on request code 2.
        c_btn_add2 = (ImageView) findViewById(R.id.config_btn_add2);
        c_btn_add2.setOnClickListener(this);
        listView2 = (ListView) findViewById(R.id.config_listView2);

        layout_periodThree = (RelativeLayout) findViewById(R.id.layout_periodThree);
        layout_periodThree.setOnClickListener(this);
        c_periodThree = (TextView) findViewById(R.id.config_periodThree);

        layout_timeoutFeeThree = (RelativeLayout) findViewById(R.id.layout_timeoutFeeThree);
        layout_timeoutFeeThree.setOnClickListener(this);
        c_timeoutFeeThree = (TextView) findViewById(R.id.config_timeoutFeeThree);

        c_btn_add3 = (ImageView) findViewById(R.id.config_btn_add3);
        c_btn_add3.setOnClickListener(this);
        listView3 = (ListView) findViewById(R.id.config_listView3);
    }

    /**
     * 功能：读取信息
     */
    public void show(){
        // Requests the configuration with only the session token; the response's code, message and
        // items decide what is shown.
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        HttpUtils.post("coach/config/get", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = HttpUtils.parseString(responseBody);
                int code = LoginUtils.jsonInt(response, "code");
                String message = LoginUtils.jsonMessage(response, "message");
                // A code of 1 means success; any other code only shows the server message and
                // leaves fields and views unchanged.
                if (code == 1) {
                    String items = LoginUtils.jsonMessage(response, "items");
                    try {
                        // Keys are read in order, so a missing or mistyped key throws there, and
                        // the fields after it keep their earlier values; the views below are still
                        // refreshed with whatever was assigned.
                        JSONObject object = new JSONObject(items);
                        Id = object.getString("id");
                        StartTime = object.getString("startTime");
                        EndTime = object.getString("endTime");
                        AppointDay = object.getInt("appointDay");
                        AppointType = object.getInt("appointType");
                        PeriodTwo = object.getInt("periodTwo");
                        TimeoutFeeTwo = object.getInt("timeoutFeeTwo");
                        PeriodThree = object.getInt("periodThree");
                        TimeoutFeeThree = object.getInt("timeoutFeeThree");
                        AddrOfSubTwo = object.getString("addrOfSubTwo");
                        AddrOfSubThree = object.getString("addrOfSubThree");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    c_startTime.setText(StartTime);
                    c_endTime.setText(EndTime);
                    c_appointDay.setText(String.valueOf(AppointDay));
                    // Any AppointType other than 1 or 2 leaves the label text as it was.
                    if (AppointType == 1){
                        c_appointType.setText("按科目");
                    } else if(AppointType == 2){
                        c_appointType.setText("随时约");
                    }

                    c_periodTwo.setText(String.valueOf(PeriodTwo));
                    c_timeoutFeeTwo.setText(String.valueOf(TimeoutFeeTwo));
                    c_periodThree.setText(String.valueOf(PeriodThree));
                    c_timeoutFeeThree.setText(String.valueOf(TimeoutFeeThree));
                    // The address lists are rebuilt from the strings just read, so every reload
                    // replaces both lists.
                    showAddressTwo();
                    showAddressThree();
                } else {
                    Utils.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utils.showToast("网络连接失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; the numeric rows share mIntent and request code 1,
        // and the address buttons use request code 2.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_startTime://开始时间
                StartTimeDialog(this, getWindowManager(), c_startTime);
                break;
            case R.id.layout_endTime://结束时间
                EndTimeDialog(this, getWindowManager(), c_endTime);
                break;
            case R.id.layout_appointDay://预约天数
                // Type codes 1 to 5 tell ChangeConfigActivity which value is edited and come back
                // unchanged in onActivityResult; content is taken from the field set by show(),
                // not from the text view.
                mIntent.putExtra("type", 1);
                mIntent.putExtra("content", String.valueOf(AppointDay));
                startActivityForResult(mIntent, requestCode);
                break;
            case R.id.layout_appointType://预约类型
                appointType();
                break;
            case R.id.layout_periodTwo://科目二时长
                mIntent.putExtra("type", 2);
                mIntent.putExtra("content", String.valueOf(PeriodTwo));
                startActivityForResult(mIntent, requestCode);
                break;
            case R.id.layout_timeoutFeeTwo://科目二超时费
                mIntent.putExtra("type", 3);
                mIntent.putExtra("content", String.valueOf(TimeoutFeeTwo));
                startActivityForResult(mIntent, requestCode);
                break;
            case R.id.config_btn_add2:  //科目二,添加新地址
                // Type 1 asks AddAddressActivity for a new subject-two address; the subject-three
                // button below uses type 2.
                Intent it = new Intent(this,AddAddressActivity.class);
                it.putExtra("type", 1);
                startActivityForResult(it, 2);
                break;
            case R.id.layout_periodThree://科目三时长
                mIntent.putExtra("type", 4);
                mIntent.putExtra("content", String.valueOf(PeriodThree));
                startActivityForResult(mIntent, requestCode);
                break;
            case R.id.layout_timeoutFeeThree://科目三超时费
                mIntent.putExtra("type", 5);
                mIntent.putExtra("content", String.valueOf(TimeoutFeeThree));
                startActivityForResult(mIntent, requestCode);
                break;
            case R.id.config_btn_add3:  //科目三,添加新地址
                Intent it2 = new Intent(this,AddAddressActivity.class);
                it2.putExtra("type", 2);
                startActivityForResult(it2, 2);
                break;
        }
    }

    /**
     * 功能：ChangeConfigActivity ,AddAddressActivity返回
     * @param requestCode 请求码必须是在Activity中设定起来的
     * @param resultCode  结果码必须是在Activity中设定起来的
     * @param data  返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 from both sides marks a ChangeConfigActivity return; the text view and its field
        // change, for example type 3 with content "50" makes the subject-two timeout fee show "50"
        // and TimeoutFeeTwo 50, so the editor reopens with it.
        if(requestCode == 1 && resultCode == 1){    //ChangeConfigActivity返回
            // A type outside 1 to 5 matches no branch below and changes nothing.
            int type = data.getIntExtra("type", 0);
            String content = data.getStringExtra("content");
            if (type == 1){
                c_appointDay.setText(content);
                AppointDay = Integer.parseInt(content);
            }else if (type == 2){
                c_periodTwo.setText(content);
                PeriodTwo = Integer.parseInt(content);
            }else if (type == 3){
                c_timeoutFeeTwo.setText(content);
                TimeoutFeeTwo = Integer.parseInt(content);
            }else if (type == 4){
                c_periodThree.setText(content);
                PeriodThree = Integer.parseInt(content);
            }else if (type == 5){
                c_timeoutFeeThree.setText(content);
                TimeoutFeeThree = Integer.parseInt(content);
            }
        }else if (requestCode == 2 && resultCode == 1){    //AddAddressActivity返回
            show();
        }
    }

    /**
     * 地址栏2
     */
    public void showAddressTwo(){
        // A new list is built on each call; the item click listener reads ListAddressTwo when
        // clicked, so it always sees the latest list.
        ListAddressTwo = new ArrayList<>();
        AddressAdapter addressAdapter;
        try {
            JSONArray jsonArray = new JSONArray(AddrOfSubTwo);
            // Each array element is copied into a map with id, addr and note as strings and
            // subject and isMain as ints; an element missing a key throws, the loop stops, and the
            // rows added so far are still shown.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<>();
                map.put("id",object.getString("id"));
                map.put("addr",object.getString("addr"));
                map.put("note",object.getString("note"));
                map.put("subject",object.getInt("subject"));
                map.put("isMain",object.getInt("isMain"));
                ListAddressTwo.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is created again on every reload and bound to the list's current contents.
        addressAdapter = new AddressAdapter(CoachConfigActivity.this,ListAddressTwo);
        listView2.setAdapter(addressAdapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(CoachConfigActivity.this, AddAddressActivity.class);
                it.putExtra("type", 3);//  "修改地址"
                // The clicked row's map goes to the editor with type 3 for editing; its result
                // returns on request code 2 and triggers show().
                it.putExtra("HashMap", ListAddressTwo.get(position));
                startActivityForResult(it, 2);
            }
        });
    }

    /**
     * 地址栏3
     */
    public void showAddressThree(){
        // Same parsing and binding as showAddressTwo, but for subject three, using AddrOfSubThree
        // and ListAddressThree.
        ListAddressThree = new ArrayList<>();
        AddressAdapter addressAdapter;
        try {
            JSONArray jsonArray = new JSONArray(AddrOfSubThree );
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<>();
                map.put("id",object.getString("id"));
                map.put("addr",object.getString("addr"));
                map.put("note",object.getString("note"));
                map.put("subject",object.getInt("subject"));
                map.put("isMain",object.getInt("isMain"));
                ListAddressThree.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addressAdapter = new AddressAdapter(CoachConfigActivity.this,ListAddressThree);
        listView3.setAdapter(addressAdapter);
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(CoachConfigActivity.this, AddAddressActivity.class);
                it.putExtra("type", 4);    //  "修改地址";
                // Type 4 marks an edit of a subject-three address.
                it.putExtra("HashMap", ListAddressThree.get(position));
                startActivityForResult(it, 2);
            }
        });

    }

    /**
     *功能：向服务器提交修改后的数据
     * @param key 键值
     * @param value 值
     * @param responseHandler 回调
     */
    public void update(String key,String value,AsyncHttpResponseHandler responseHandler){
        // Every update posts the token, the record Id and a single key and value pair; the caller
        // supplies the handler that checks the response and updates the view.
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("id", Id);
        params.add(key, value);
        HttpUtils.post("coach/config/update", params,responseHandler);
    }


    /**
     *功能：配置开始时间对话框
     * @param context 上下文
     * @param windowManager 窗口管理
     * @param tv 当前文本内容
     */
    public void StartTimeDialog(Context context, final WindowManager windowManager, final TextView tv) {
        // A new dialog is built on each open and stored in timeDialogAdapter so the listener can
        // dismiss it; EndTimeDialog assigns the same field.
        timeDialogAdapter = new TimeDialog.TimeDialogAdapter(context, R.style.EWMDialog, new TimeDialog.TimeDialogAdapter.TimeDialogAdapterListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only the confirm button acts; any other click that reaches this listener is
                    // ignored.
                    if (view.getId() == R.id.dialog_confirm) {
                        timeDialogAdapter.dismiss();
                        // The time is read from TimeDialog's shared Hour1 and Min1 values and
                        // joined with a colon, so Hour1 "8" and Min1 "30" send "8:30".
                        final String Time = TimeDialog.Hour1 + ":" + TimeDialog.Min1;
                        update("startTime",Time,new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String response = HttpUtils.parseString(responseBody);
                                int code = LoginUtils.jsonInt(response, "code");
                                String message = LoginUtils.jsonMessage(response, "message");
                                if (code == 1) {
                                    // The text view changes only after the server returns code 1;
                                    // the StartTime field is not updated.
                                    tv.setText(Time);
                                    Utils.showToast("修改成功");
                                } else {
                                    Utils.showToast(message);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Utils.showToast("网络连接失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The window gravity and width are set around show(); the width is copied from the default
        // display after the dialog is shown so it spans the screen.
        timeDialogAdapter.setContentView(R.layout.dialog_select_time);
        timeDialogAdapter.getWindow().setGravity(Gravity.BOTTOM);
        timeDialogAdapter.show();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = timeDialogAdapter.getWindow().getAttributes();
        lp.width = display.getWidth();
        timeDialogAdapter.getWindow().setAttributes(lp);
    }

    /**
     *功能：配置结束时间
     * @param context 上下文
     * @param windowManager 窗口管理
     * @param tv 当前文本内容
     */
    public void EndTimeDialog(Context context, final WindowManager windowManager, final TextView tv) {
        // Same flow as StartTimeDialog, but the confirmed time is sent under the "endTime" key.
        timeDialogAdapter = new TimeDialog.TimeDialogAdapter(context, R.style.EWMDialog, new TimeDialog.TimeDialogAdapter.TimeDialogAdapterListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view.getId() == R.id.dialog_confirm) {
                        timeDialogAdapter.dismiss();
                        final String Time = TimeDialog.Hour1 + ":" + TimeDialog.Min1;
                        update("endTime",Time,new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String response = HttpUtils.parseString(responseBody);
                                int code = LoginUtils.jsonInt(response, "code");
                                String message = LoginUtils.jsonMessage(response, "message");
                                if (code == 1) {
                                    tv.setText(Time);
                                    Utils.showToast("修改成功");
                                } else {
                                    Utils.showToast(message);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Utils.showToast("网络连接失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        timeDialogAdapter.setContentView(R.layout.dialog_select_time);
        timeDialogAdapter.getWindow().setGravity(Gravity.BOTTOM);
        timeDialogAdapter.show();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = timeDialogAdapter.getWindow().getAttributes();
        lp.width = display.getWidth();
        timeDialogAdapter.getWindow().setAttributes(lp);
    }

    /**
     * 功能：1=按科目；2=随时约；
     */
    public void appointType() {
        // The option list pairs each label with its server code by index: index 0 gives code 1
        // "按科目" and index 1 gives code 2 "随时约".
        final List<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
        String[] value = {"按科目", "随时约"};
        int[] code = {1, 2};
        for (int i = 0; i < value.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("code", code[i]);
            map.put("value", value[i]);
            list1.add(map);
        }
        // SelectDialog shows the options; the confirm handler below reads the chosen index from
        // SelectDialog.Item.
        SelectDialog.SelectDialog(this, getWindowManager(), list1, "请选择预约类型", new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.dialog_confirm) {
                    // AppointType is set from the selected index before the server answers, so
                    // when Item is 1 the field becomes 2 even if the update is later refused.
                    AppointType = (Integer) list1.get(SelectDialog.Item).get("code");
                    SelectDialog.selectDialogAdapter.dismiss();
                    update("appointType",String.valueOf(AppointType),new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String response = HttpUtils.parseString(responseBody);
                            // Here the code is read as a string and parsed, whereas the time
                            // handlers use jsonInt.
                            int code = Integer.parseInt(LoginUtils.jsonMessage(response, "code"));
                            String message = LoginUtils.jsonMessage(response, "message");
                            if (code == 1) {
                                // The label is looked up again from SelectDialog.Item when the
                                // response arrives.
                                c_appointType.setText((String) list1.get(SelectDialog.Item).get("value"));
                                Utils.showToast("修改成功");
                            } else {
                                Utils.showToast(message);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Utils.showToast("网络连接失败");
                        }
                    });

                }
            }
        });
    }

}
