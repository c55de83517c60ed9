/*
 * Registration screen: onCreate reads the "type" extra, builds the countdown timer and the
 * progress dialog, then getId binds the views and sends their clicks to onClick. Typing an
 * 11-digit number that starts with 1 queries "isSignUp" and warns if the number is already
 * registered. The get-code button fetches a code, writes it into the code field and starts a
 * 60-second lockout. On confirm, isEmpty copies the inputs into fields and checks them in order.
 * Only when it returns true does regThread post them to "signUp", with the password DES3-encoded.
 * The chosen role sets both userType and XYTag, and XYTag picks which agreement screen opens.
 */
package com.alvebex.cjxc.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.IsNetworkAvailableUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.utils.encode.Des3;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * @ClassName RegActivity
 * @Description 注册界面，RegType 作为 type 参数随注册请求提交
 */
public class RegActivity extends Activity implements View.OnClickListener {

    /**
     * Set only by the sex dialog, to "男" or "女", and sent unchanged as the "sex" parameter.
     */
    String sex = null;
    /**
     * Filled from the input fields by isEmpty and read by regThread, so isEmpty must run before
     * each submit.
     */
    String phoneNum = null, code = null, password = null, password1 = null, name = null;
    /**
     * "0" after tapping the coach option and "1" after the student option; it stays null until one
     * is tapped, and isEmpty rejects null.
     */
    String userType = null;

    RelativeLayout r_layout_head2;
    TextView r_select_sex;
    EditText r_phoneNum;
    EditText r_password;
    EditText r_password1;
    EditText r_name;
    EditText r_code;
    Button r_getCode;
    Button r_confirm;
    ImageButton r_back;
    LinearLayout r_coach;
    LinearLayout r_student;
    ImageView r_imageview_student;
    ImageView r_imageview_coach;

    private TimeCount time;
    /**
     * Mirrors userType and decides in onClick which agreement activity opens; because it is
     * static, every instance of this activity shares the value.
     */
    static String XYTag = null;
    SexDialog sexDialog;

    ProgressDialog dialog = null;
    Button r_xy;
    /**
     * Read from the "type" intent extra and 0 when absent; it is sent as "type", and when it is 1
     * a successful sign-up stores the returned token.
     */
    int RegType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, otherwise Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);

        LoginUtils.StrictMode();
        RegType = getIntent().getIntExtra("type", 0);
        // 60000 ms in total with 1000 ms ticks gives a 60-step countdown on the get-code button.
        time = new TimeCount(60000, 1000);
        dialog = new CustomProgressDialog(this, "正在提交数据");
        getId();
    }

    public void getId() {
        //手机号码
        r_phoneNum = (EditText) findViewById(R.id.reg_phoneNum);
        r_phoneNum.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to fit: a 1 followed by exactly ten digits,
                // so "13800000000" qualifies but ten or twelve digits do not.
                String telRegex = "[1]\\d{10}";
                // Runs on every edit, so the check is sent each time the field holds a full valid
                // number, including when editing returns to one.
                if (String.valueOf(s).matches(telRegex)) {
                    RequestParams params = new RequestParams();
                    params.add("loginName", String.valueOf(s));
                    HttpUtils.post("isSignUp", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            String str = HttpUtils.parseString(bytes);
                            int code = LoginUtils.jsonInt(str, "code");
                            LoginUtils.jsonMessage(str, "message");
                            // The warning appears only when code is 1 and items.result is 1; other
                            // replies and network failures give no feedback.
                            if (code == 1) {
                                String items = LoginUtils.jsonMessage(str, "items");
                                int result = LoginUtils.jsonInt(items, "result");
                                if (result == 1) {
                                    Utils.showToast("该号码已注册，请到重置密码处找回密码！");
                                }
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                        }
                    });
                }
            }
        });
        //密码
        r_password = (EditText) findViewById(R.id.reg_password);
        //密码2
        r_password1 = (EditText) findViewById(R.id.reg_password1);
        //姓名
        r_name = (EditText) findViewById(R.id.reg_name);
        //验证码
        r_code = (EditText) findViewById(R.id.reg_code);
        //获取验证码
        r_getCode = (Button) findViewById(R.id.reg_getCode);
        //确定提交
        r_confirm = (Button) findViewById(R.id.reg_confirm);
        //返回按钮
        r_back = (ImageButton) findViewById(R.id.reg_back);
        //服务协议
        r_xy = (Button) findViewById(R.id.reg_xy);
        //选择用户类型-教练
        r_coach = (LinearLayout) findViewById(R.id.reg_coach);
        //选择用户类型-学员
        r_student = (LinearLayout) findViewById(R.id.reg_student);
        // All six listeners point at this activity, and onClick branches on the view id.
        r_getCode.setOnClickListener(this);
        r_confirm.setOnClickListener(this);
        r_back.setOnClickListener(this);
        r_xy.setOnClickListener(this);
        r_coach.setOnClickListener(this);
        r_student.setOnClickListener(this);
        //选中图标-教练
        r_imageview_coach = (ImageView) findViewById(R.id.reg_imageview_coach);
        //选中图标-学员
        r_imageview_student = (ImageView) findViewById(R.id.reg_imageview_student);
        //选择性别
        r_select_sex = (TextView) findViewById(R.id.reg_select_sex);
        r_select_sex.setOnClickListener(this);
        r_layout_head2 = (RelativeLayout) findViewById(R.id.reg_layout_head2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_back:
                finish();
                break;
            case R.id.reg_getCode:
                getCode();
                break;
            // The two role options swap the filled and empty indicator icons so that one looks
            // selected, and they show the agreement button with matching text.
            case R.id.reg_coach:
                r_xy.setText("注册即视为同意<<教练服务协议>>");

                r_xy.setVisibility(View.VISIBLE);
                r_imageview_coach.setImageResource(R.drawable.hongyuan);
                r_imageview_student.setImageResource(R.drawable.tyuan);
                userType = "0";
                XYTag = "0";
                break;
            case R.id.reg_student:
                r_xy.setText("注册即视为同意<<用户服务条款>>");
                r_xy.setVisibility(View.VISIBLE);
                r_imageview_student.setImageResource(R.drawable.hongyuan);
                r_imageview_coach.setImageResource(R.drawable.tyuan);
                userType = "1";
                XYTag = "1";
                break;
            case R.id.reg_select_sex:
                sexAlertDialog();
                break;
            // The progress dialog is shown only when validation passes and a network is available;
            // every response path in regThread dismisses it.
            case R.id.reg_confirm:
                if (isEmpty()) {
                    if (IsNetworkAvailableUtils.isNetworkAvailable(this)) {
                        regThread();
                        dialog.show();
                    } else {
                        Toast.makeText(getApplicationContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.reg_xy:
                // "0" opens XYActivity and "1" opens XYStudentActivity, following the last role
                // tapped.
                if (XYTag.equals("0")) {
                    Intent intent_xy = new Intent(this, XYActivity.class);
                    startActivity(intent_xy);
                } else if (XYTag.equals("1")) {
                    Intent intent = new Intent(this, XYStudentActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Drives the resend lockout: each tick disables the button and shows the whole seconds left,
     * so 59000 ms remaining displays "(59)"; onFinish enables it again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            r_getCode.setText("重新验证");
            r_getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            r_getCode.setClickable(false);
            r_getCode.setText("重获验证码(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * @Title: sexAlertDialog
     * @Description: 选择性别对话框
     */
    public void sexAlertDialog() {
        // Each choice sets the label text, turns it opaque black, records sex and dismisses the
        // dialog; taps on any other view change nothing.
        sexDialog = new SexDialog(this, R.style.NoticeDialog, new SexDialog.SexDialogListener() {
            public void onClick(View view) {
                try {
                    if (view.getId() == R.id.sex_dialog_nan) {
                        r_select_sex.setText("男");
                        r_select_sex.setTextColor(0xff000000);
                        sex = "男";
                        sexDialog.dismiss();
                    } else if (view.getId() == R.id.sex_dialog_nv) {
                        r_select_sex.setText("女");
                        r_select_sex.setTextColor(0xff000000);
                        sex = "女";
                        sexDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The layout is applied after the dialog is built and before it is shown.
        sexDialog.setContentView(R.layout.sex_dialog);
        sexDialog.show();
    }

    /**
     * @Title: getCode
     * @Description: 获取验证码
     */
    public void getCode() {
        // An empty field gets a red hint instead of a toast, because the hint is what shows while
        // the field is blank.
        if (r_phoneNum.getText().length() == 0) {
            r_phoneNum.setHintTextColor(0xffff0000);
        } else {
            String telRegex = "[1]\\d{10}";
            if (r_phoneNum.getText().toString().matches(telRegex)) {
                if (IsNetworkAvailableUtils.isNetworkAvailable(this)) {
                    String phoneNum = r_phoneNum.getText().toString();
                    // The reply is used directly here; a null reply leaves the code field and the
                    // timer untouched.
                    String str = LoginUtils.str_getcode("verify", phoneNum, "2");
                    if (str != null) {
                        String message = LoginUtils.jsonMessage(str, "message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        String verifyCode = LoginUtils.jsonMessage(str, "verifyCode");
                        // The code returned by the server fills the code field, and the countdown
                        // starts only after a non-null reply.
                        r_code.setText(verifyCode);
                        time.start();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "无法连接到网络，请检查网络配置", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 注册接口
     */
    public void regThread() {
        String password_encrypt = null;
        try {
            password_encrypt = Des3.encode(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // These values are the ones isEmpty read on the latest confirm tap.
        params.add("loginName", phoneNum);
        params.add("password", password_encrypt);
        params.add("name", name);
        params.add("sex", sex);
        params.add("code", code);
        params.add("userType", userType);
        // RegType is sent as its decimal string, for example "0" or "1".
        params.add("type", String.valueOf(RegType));
        HttpUtils.post("signUp", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = HttpUtils.parseString(bytes);
                int code = LoginUtils.jsonInt(str, "code");
                String message = LoginUtils.jsonMessage(str, "message");
                // Both branches dismiss the progress dialog; success closes the screen, while
                // failure shows the server's message and keeps the form.
                if (code == 1) {
                    dialog.dismiss();
                    Toast.makeText(RegActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    if (RegType == 1) {
                        // Only when RegType is 1 is the "token" from the reply kept in the
                        // application-wide field.
                        CJXCApplication.token = LoginUtils.jsonMessage(str, "token");
                    }
                    finish();
                } else {
                    dialog.dismiss();
                    Toast.makeText(RegActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                Toast.makeText(RegActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 校验输入框，全部填写且有效返回true，否则返回false
     */
    public boolean isEmpty() {
        // The checks run in order and stop at the first failure, which gets either a red hint or a
        // toast; for example, a valid number with an empty code only turns the code hint red.
        boolean tag = false;
        phoneNum = r_phoneNum.getText().toString();
        code = r_code.getText().toString();
        password = r_password.getText().toString();
        password1 = r_password1.getText().toString();
        name = r_name.getText().toString();
        String telRegex = "[1]\\d{10}";
        if (TextUtils.isEmpty(phoneNum)) {
            r_phoneNum.setHintTextColor(0xffff0000);
        } else if (!phoneNum.matches(telRegex)) {
            Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            r_code.setHintTextColor(0xffff0000);
        } else if (userType == null) {
            Toast.makeText(this, "请选择用户类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            r_password.setHintTextColor(0xffff0000);
        } else if (TextUtils.isEmpty(password1)) {
            r_password1.setHintTextColor(0xffff0000);
        } else if (!password.equals(password1)) {
            Toast.makeText(this, "两次输入密码不正确!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            r_name.setHintTextColor(0xffff0000);
        } else {
            tag = true;
        }
        return tag;
    }

}
