/*
 * Lets a signed-in user enter a new student's details and send them to the server, or bind an
 * already registered member when the typed mobile number belongs to one. getViewId looks up every
 * view once, sends clicks to onClick and puts a watcher on the mobile field that checks
 * registration. The sex and exam-phase pickers are filled from locally stored dictionary JSON, and
 * the package picker from a server list. Each picker keeps the chosen code in a field and shows
 * the chosen label in its TextView. Submitting runs isEmpty first and calls postStudentAdd only if
 * it passes. postStudentAdd reads the stored codes, so a picker left unconfirmed sends no code for
 * its field.
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.dialog.DateDialog;
import com.alvebex.cjxc.dialog.SelectDialog;
import com.alvebex.cjxc.utils.DictionaryUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.PreferencesUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新增学员
 */

public class AddStudentActivity extends Activity implements View.OnClickListener {

    private Button add_student_yes;// 提交
    private RelativeLayout backRe;// 返回箭头
    private EditText addName, addMobile, addIdCard;// 姓名、手机号、身份证
    /**
     * sex and add_student_sexy are both looked up from R.id.add_student_sexy, so they refer to the
     * same view.
     */
    private TextView add_student_test_phase, sex, startDateTime, add_student_sexy, registration_package, titleName;// 考试阶段、性别、报名时间、性别、报名套餐、标题

    /**
     * Only postStudentAdd assigns this field; listToSub declares a local variable of the same name
     * that hides it.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler;
    /**
     * isEmpty refills these three from the views every time it runs.
     */
    private String name, phoneNum, testPhase;// 添加 学员姓名手机号
    /**
     * Each stays null until its picker's confirm button is pressed, and postStudentAdd sends
     * whatever it holds at that moment.
     */
    private String admissionsidCode, sexCode, subjectCode;// 添加 套餐、性别、考试阶段
    /**
     * This is static, so every instance shares it. Nothing in this class changes it from "0", and
     * it is sent as it stands with each new student.
     */
    public static String isRetest = "0";// 是否重考

    /**
     * Set only when the mobile lookup reports a registered member. BindStudent dismisses it on
     * success, so BindStudent relies on this dialog having been created first.
     */
    CancelBookingDialog cancelBookingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getViewId must run before alterTitleName, because titleName is assigned inside
        // getViewId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_student_activity);
        // 调用获取控件id
        getViewId();
        alterTitleName();
    }

    /**
     * Looks up all views and attaches listeners. Every picker and the submit button depend on this
     * running once from onCreate.
     */
    public void getViewId() {
        sex = (TextView) findViewById(R.id.add_student_sexy);
        titleName = (TextView) findViewById(R.id.title_name);
        backRe = (RelativeLayout) findViewById(R.id.title_back_botton_re);//返回箭头id
        add_student_yes = (Button) findViewById(R.id.add_student_yes); // 确定提交按钮
        addName = (EditText) findViewById(R.id.add_name);//添加名字
        // 绑定注册 | 学员手机号---当角色为注册会员时候，自动绑定已经注册的会员---------↓--------------
        addMobile = (EditText) findViewById(R.id.addMobile);
        // The watcher checks registration while the user types, not on submit, so a match can open
        // the bind dialog before any other field is filled.
        addMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches exactly 11 digits that start with 1, the rule of sign-up and log-in.
                // For example, "13812345678" matches and "1281234567" does not. Typing the 11th
                // valid digit triggers a request, and every later edit that still leaves a full
                // match sends another one.
                String telRegex = "[1]\\d{10}";
                boolean isPhoneNumber = String.valueOf(s).matches(telRegex);
                if (isPhoneNumber){
                    RequestParams rp = new RequestParams();
                    rp.add("loginName", String.valueOf(s));
                    rp.add("userType", "1");
                    // Sends the number as loginName with userType "1" and asks whether a member
                    // with that number is already registered.
                    HttpUtils.post("isSignUp", rp, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String resultLogin = HttpUtils.parseString(responseBody);
                            int codes = LoginUtils.jsonInt(resultLogin, "code");
                            String message = LoginUtils.jsonMessage(resultLogin, "message");
                            // The result is read in two levels. The top-level code must be 1, then
                            // items.result must be 1 for the number to count as registered, and
                            // items.id gives the member to bind. Any other outcome changes
                            // nothing, and message is not used.
                            if (codes == 1) {
                                String success = LoginUtils.jsonMessage(resultLogin, "items");// 解析到第二层，判断方法成功失败
                                int Int = LoginUtils.jsonInt(success, "result");
                                final String Id = LoginUtils.jsonMessage(success, "id");
                                if (Int == 1) {
                                    // Each match builds a new dialog and overwrites the field, so
                                    // the listener and BindStudent always work on the latest one.
                                    cancelBookingDialog = new CancelBookingDialog(AddStudentActivity.this, R.style.NoticeDialog, "该学员已注册，是否绑定该学员？", new CancelBookingDialog.CancelBookingDialogListener() {

                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // Confirm binds the member and leaves the dialog
                                                // open until BindStudent succeeds. Cancel only
                                                // closes the dialog, and the student's fields keep
                                                // what the user typed.
                                                if (v.getId() == R.id.dialog_cancel_booking_confirm) {
                                                    BindStudent(Id);
                                                } else if (v.getId() == R.id.dialog_cancel_booking_cancel) {
                                                    cancelBookingDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
                                    // Without this, the back key or an outside tap could close the
                                    // dialog. Here only its two buttons can.
                                    cancelBookingDialog.setCancelable(false);
                                    cancelBookingDialog.show();
                                }
                            }
                        }

                        // A failed lookup is ignored with no message, so the user can still add
                        // the student manually.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // 绑定注册 | 学员手机号---当角色为注册会员时候，自动绑定已经注册的会员---------↑--------------
        addIdCard = (EditText) findViewById(R.id.add_idcard);//添加身份证
        add_student_test_phase = (TextView) findViewById(R.id.add_student_test_phase);// 自定义添加考试阶段name
        startDateTime = (TextView) findViewById(R.id.add_student_retime);// 自定义添加报名时间name
        add_student_sexy = (TextView) findViewById(R.id.add_student_sexy); // 自定义添加性别sexy
        registration_package = (TextView) findViewById(R.id.add_student_registration_package); // 报名套餐

        // All of these go to the single onClick below, which switches on the view id.
        startDateTime.setOnClickListener(this);
        add_student_sexy.setOnClickListener(this);
        backRe.setOnClickListener(this);
        add_student_yes.setOnClickListener(this);
        registration_package.setOnClickListener(this);
        add_student_test_phase.setOnClickListener(this);
    }
    //注册学员绑定Api--------------------------↓--------------------------------------------------------
    public void BindStudent(final String Id){
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("id", Id);
        HttpUtils.post("student/add", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultLogin = HttpUtils.parseString(responseBody);
                int codes = LoginUtils.jsonInt(resultLogin, "code");
                String message = LoginUtils.jsonMessage(resultLogin,"message");
                if (codes == 1){
                    cancelBookingDialog.dismiss();
                    Intent intent=new Intent(AddStudentActivity.this,MyStudentDetailActivity.class);
                    intent.putExtra("id", Id);
                    startActivity(intent);
                    finish();
                } else
                    Utils.showToast(message);
            }
            // On a transport failure nothing happens, and the confirm dialog stays on screen so
            // the user can try again.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
    //注册学员绑定Api--------------------------↑--------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_student_sexy://性别
                sexAlertDialog();
                break;
            case R.id.add_student_retime://日期
                // The date dialog receives startDateTime; postStudentAdd later sends that view's
                // text as signUpTime.
                DateDialog.DateDialog(AddStudentActivity.this, getWindowManager(), startDateTime);
                break;
            case R.id.add_student_registration_package://套餐
                listToSub();
                break;
            case R.id.add_student_test_phase:
                addStudentLevel();
                break;
            case R.id.add_student_yes://提交
                // isEmpty shows its own toast on failure, so nothing is posted until the name,
                // phone and exam phase all pass.
                if (isEmpty())
                    postStudentAdd();
                break;
            case R.id.title_back_botton_re://返回箭头
                finish();
                break;
        }
    }

    /**
     * 添加学员 考试阶段
     */
    public void addStudentLevel() {
        // 获取科目字典表
        String subject = DictionaryUtils.selectValue(this, "subject");
        // The stored dictionary is expected to be a JSON object whose "dicts" entry is an array of
        // {code, value} entries. If parsing throws partway through, the list keeps the entries
        // read so far and the dialog still opens.
        JSONTokener jsonParser = new JSONTokener(subject);

        final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject person = (JSONObject) jsonParser.nextValue();
            String dict = person.getString("dicts");
            JSONArray jsonarry = new JSONArray(dict);
            for (int i = 0; i < jsonarry.length(); i++) {
                JSONObject jsonOBJ = jsonarry.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("code", jsonOBJ.getString("code"));
                map.put("value", jsonOBJ.getString("value"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WindowManager windowManager = getWindowManager();
        // 弹出dialog
        SelectDialog.SelectDialog(this, windowManager, list, "阶段中",
                new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
                    @Override
                    public void onClick(View v) {
                        // SelectDialog.Item is a static index of the highlighted row, used here to
                        // pick the entry from this list. The code goes to subjectCode for
                        // submission and the value is only shown.
                        if (v.getId() == R.id.dialog_confirm && list.size() == 0) SelectDialog.selectDialogAdapter.dismiss();
                        if (v.getId() == R.id.dialog_confirm && list.size() != 0) {
                            // 获取是哪item要点击到了
                            subjectCode = (String) list.get(SelectDialog.Item).get("code");
                            // 将选择的值赋予控件，显示
                            add_student_test_phase.setText((String) list.get(SelectDialog.Item).get("value"));
                            SelectDialog.selectDialogAdapter.dismiss();
                        }
                    }
                });
    }

    /**
     * 报名套餐
     */
    private void listToSub() {
        // The package list comes from the server each time the picker is opened, using the token
        // stored under "accessToken", and a new client is created for every call.
        String path = URLUtils.POST_LISTTOSTU;
        RequestParams params = new RequestParams();
        String token = LoginPreferencesUtils.selectValue(this, "accessToken");
        params.put("token", token);
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The list is built inside the response handler, so the dialog opens only after
                // the server has answered.
                final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                try {
                    String result = new String(response, "utf-8");
                    Log.i("sdf", result);
                    JSONObject json = new JSONObject(result);
                    JSONArray items = json.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject picObject = items.getJSONObject(i);
                        // The server's name is stored under "value", the same key the other two
                        // pickers use for their labels, while the id keeps its own "id" key.
                        String regionName = picObject.getString("id");
                        String value = picObject.getString("name");
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", regionName);
                        map.put("value", value);
                        list.add(map);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog opens even when the list is empty or parsing failed.
                WindowManager windowManager = getWindowManager();
                SelectDialog.SelectDialog(AddStudentActivity.this, windowManager, list, "报名套餐", new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_confirm) {
                            // This size check stops an empty list from being indexed; confirming
                            // with no packages just closes the dialog.
                            if (list.size() != 0) {
                                admissionsidCode = (String) list.get(SelectDialog.Item).get("id");
                                registration_package.setText((String) list.get(SelectDialog.Item).get("value"));
                            }
                            SelectDialog.selectDialogAdapter.dismiss();
                        }
                    }
                });
            }

            // On failure no dialog appears and registration_package stays unchanged.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        };
        client.post(path, params, asyncHttpResponseHandler);
    }

    /**
     * 标题改变
     */
    private void alterTitleName() {
        titleName.setText("新增学员");
    }

    /**
     * 选择性别
     */
    public void sexAlertDialog() {
        // 获取性别字典表
        String sex = DictionaryUtils.selectValue(this, "sex");
        // Works the same way as addStudentLevel, but reads the "sex" dictionary and stores the
        // chosen code in sexCode.
        JSONTokener jsonParser = new JSONTokener(sex);

        final List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject person = (JSONObject) jsonParser.nextValue();
            String dict = person.getString("dicts");
            JSONArray jsonarry = new JSONArray(dict);
            for (int i = 0; i < jsonarry.length(); i++) {
                JSONObject jsonOBJ = jsonarry.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("code", jsonOBJ.getString("code"));
                map.put("value", jsonOBJ.getString("value"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WindowManager windowManager = getWindowManager();
        // 弹出dialog
        SelectDialog.SelectDialog(this, windowManager, list, "性别",
                new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_confirm && list.size() == 0) SelectDialog.selectDialogAdapter.dismiss();
                        if (v.getId() == R.id.dialog_confirm && list.size() != 0) {
                            // 获取是哪item要点击到了
                            sexCode = (String) list.get(SelectDialog.Item).get("code");
                            // 将选择的值赋予控件，显示
                            AddStudentActivity.this.sex.setText((String) list.get(SelectDialog.Item).get("value"));
                            SelectDialog.selectDialogAdapter.dismiss();
                        }
                    }
                });
    }

    /**
     * @return false 提示 注册信息的完整性
     */
    public boolean isEmpty() {
        // Returns true when the form is complete, despite the method's name. The checks run in
        // order and only the first failure is reported. For example, an empty name together with a
        // bad phone shows only the name toast.
        boolean b = false;
        name = addName.getText().toString();
        phoneNum = addMobile.getText().toString();
        testPhase = add_student_test_phase.getText().toString();
        // Same pattern as the mobile watcher, so any number that passes here is one that would
        // also have triggered the registration lookup.
        String telRegex = "[1]\\d{10}";
        if (TextUtils.isEmpty(name)) {
            // Turning the hint red only shows while the field is empty, which is the case for this
            // name check.
            addName.setHintTextColor(Color.RED);
            Toast.makeText(AddStudentActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (!phoneNum.matches(telRegex)) {
            addMobile.setHintTextColor(Color.RED);
            Toast.makeText(AddStudentActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(testPhase)) {
            add_student_test_phase.setHintTextColor(Color.RED);
            Toast.makeText(AddStudentActivity.this, "请选择考试阶段", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 新增学员添加接口
     */
    private void postStudentAdd() {
        // Only the name, phone and exam phase are checked beforehand. Sex, package, sign-up date
        // and ID card are sent as they are, and the codes are null if their pickers were never
        // confirmed.
        String path = URLUtils.STUDENT_ADD;
        RequestParams params = new RequestParams();
        // Reads the field again rather than using the name captured by isEmpty; this local
        // variable hides that field.
        String name = String.valueOf(addName.getText()) ;
        String sex = sexCode;
        String loginName = String.valueOf(addMobile.getText());
        String signuptime = String.valueOf(startDateTime.getText());
        String idcard = String.valueOf(addIdCard.getText());
        String admissionsid = admissionsidCode;
        String subject = subjectCode;
        String token = LoginPreferencesUtils.selectValue(this, "accessToken");
        // Always sent as "1"; this screen offers no way to change it.
        String isSms= "1";
        params.put("token", token);
        params.put("name", name);
        params.put("sex", sex);
        params.put("loginName", loginName);
        params.put("signUpTime", signuptime);
        params.put("idCard", idcard);
        params.put("admissionsId", admissionsid);
        params.put("subject", subject);
        params.put("isRetest", isRetest);
        params.put("isSms", isSms);

        AsyncHttpClient client = new AsyncHttpClient();
        asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String result = new String(response, "utf-8");
                    JSONObject json = new JSONObject(result);
                    Log.i("result111", result);
                    // optString returns an empty string when the key is missing, so the equals
                    // check below cannot fail on an absent code.
                    String code = json.optString("code");
                    String message = json.optString("message");
                    // The server message is shown whatever the code is, so both success and
                    // rejection reasons reach the user.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // The last response code is saved in preferences under "code"; the value read
                    // on the next line is not used.
                    PreferencesUtils.putString(AddStudentActivity.this, "code", code);
                    PreferencesUtils.getString(AddStudentActivity.this, "code");
                    Log.i("message111", message);
                    // Only code "1" closes the screen. Any other code leaves the form filled in so
                    // the user can correct it and submit again.
                    if (code.equals("1")) {
                        finish();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                // A failure that carries a body shows the server's message. A failure with no body
                // at all shows a generic network error.
                if (response != null) {
                    try {
                        String result = new String(response, "utf-8");
                        JSONObject json = new JSONObject(result);
                        json.optString("code");
                        String message = json.optString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
                }
            }
        };
        client.post(path, params, asyncHttpResponseHandler);
    }

}
