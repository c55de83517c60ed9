/*
 * Edits one numeric coach setting chosen by the "type" extra and saves it to the server. onCreate
 * reads the type and the current value from the intent, then init prefills the field, restricts it
 * to numbers and picks the prompt. confirm maps the type to one request field and posts it to
 * coach/config/update; on code 1 it returns result 1 with the type and the new value in the result
 * intent. Both back paths return the current result code, which stays 0 unless a save succeeded.
 */
package com.alvebex.cjxc.activity.me.CoachConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChangeConfigActivity extends Activity implements View.OnClickListener {

    TextView btn_back, btn_confirm, tv_title;
    EditText ed_content;
    /**
     * Becomes 1 only after a successful update; otherwise both back paths return 0.
     */
    int ResultCode = 0;// 返回值Code
    /**
     * Created in onCreate before any click can reach setResult; it carries extras only after a
     * successful save.
     */
    Intent mIntent;// 返回值Intent
    Integer Type;// 传值过来的类别
    String Content;// 传值过来的内容
    String Title_AppointDay = "请填写提前预约天数(天)";
    String Title_PeriodTwo = "请填写科目二总课时(学时)";
    /**
     * Both timeout-fee prompts use the same text, so the subject is told apart only by Type.
     */
    String Title_TimeoutFeeTwo = "请填写超时费用";
    String Title_PeriodThree = "请填写科目三总课时(学时)";
    String Title_TimeoutFeeThree = "请填写超时费用";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_config);
        findViewById();
        mIntent = new Intent();
        // A missing extra yields 0: no prompt is set, and confirm posts only the token.
        Type = getIntent().getIntExtra("type", 0);
        Content = getIntent().getStringExtra("content");
        init();
    }

    public void findViewById() {
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.change_title);
        ed_content = (EditText) findViewById(R.id.change_edit);
    }

    public void init() {
        ed_content.setText(Content);
        // Only the input type is restricted; there is no range check, and the text goes to the
        // server as typed.
        ed_content.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (Type == 1) {
            tv_title.setText(Title_AppointDay);
        } else if (Type == 2) {
            tv_title.setText(Title_PeriodTwo);
        } else if (Type == 3) {
            tv_title.setText(Title_TimeoutFeeTwo);
        } else if (Type == 4) {
            tv_title.setText(Title_PeriodThree);
        } else if (Type == 5) {
            tv_title.setText(Title_TimeoutFeeThree);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setResult(ResultCode, mIntent);
                finish();
                break;
            case R.id.btn_confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    public void confirm() {
        Content = ed_content.getText().toString();
        // Only an empty field is rejected locally; a value such as "0" is sent as it is.
        if (Content.length() == 0) {
            Utils.showToast("输入框为空");
        } else {
            RequestParams params = new RequestParams();
            params.add("token", CJXCApplication.token);
            // Type selects the field: 1 appointDay, 2 periodTwo, 3 timeoutFeeTwo, 4 periodThree, 5
            // timeoutFeeThree. For example type 3 with "50" posts timeoutFeeTwo=50. The checks are
            // separate ifs, but at most one matches because Type holds a single value.
            if (Type == 1) {// 提前天数
                params.add("appointDay", Content);
            }
            if (Type == 2) {// 科目二课时
                params.add("periodTwo", Content);
            }
            if (Type == 3) {// 科目二超时费用
                params.add("timeoutFeeTwo", Content);
            }
            if (Type == 4) {// 科目三课时
                params.add("periodThree", Content);
            }
            if (Type == 5) {// 科目三超时费用
                params.add("timeoutFeeThree", Content);
            }
            HttpUtils.post("coach/config/update", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            String content = HttpUtils
                                    .parseString(responseBody);
                            int code = LoginUtils.jsonInt(content, "code");
                            String message = LoginUtils.jsonMessage(content,
                                    "message");
                            if (code == 1) {
                                ResultCode = 1;
                                // The result carries the same type and the submitted text, for
                                // example type 3 and "50", which tells the caller which setting
                                // changed and to what.
                                mIntent.putExtra("type", Type);
                                mIntent.putExtra("content", Content);
                                setResult(ResultCode, mIntent);
                                finish();
                                Utils.showToast("修改成功");
                            } else {
                                Utils.showToast(message);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            Utils.showToast("修改失败");
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled; it returns the same result code and
        // intent as the back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            setResult(ResultCode, mIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
