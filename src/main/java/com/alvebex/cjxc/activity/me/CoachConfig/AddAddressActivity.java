/*
 * Lets the user create or edit a training-ground address for subject two or three and send it to
 * the server, with deletion available when editing. The "type" extra picks the mode: 1 and 2 add,
 * while 3 and 4 edit and prefill the form from a serialized map holding id, note, addr and isMain.
 * confirm posts the form to common/addr/addOrUpdate and delete posts the id to common/addr/del; on
 * a reply whose code is 1 either one sets the result code to 1 and finishes. The back button and
 * the hardware back key both return the current result code, so the caller gets 1 only after a
 * successful save or delete and 0 otherwise.
 */
package com.alvebex.cjxc.activity.me.CoachConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class AddAddressActivity extends Activity implements View.OnClickListener {

    TextView btn_back, tv_title, btn_confirm;
    ImageView btn_isMain;
    Button btn_delete;
    EditText ed_note, ed_address;
    /**
     * Starts at 0 and becomes 1 only inside a success callback; every exit path passes it to
     * setResult.
     */
    int ResultCode = 0;// 返回值code
    Intent mIntent = new Intent();// 返回值Intent
    Integer Type;// 类别，1为添加科目二，2为添加科目三
    HashMap<String, Object> Map;
    /**
     * Id stays empty when adding, so confirm sends an empty id for types 1 and 2 and the real id
     * only in edit mode.
     */
    String Note, Address, Id = "";
    int IsMain = 0;// 是否为主地址，0为否，1为是
    CancelBookingDialog cancelBookingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        findViewById();
        // A missing extra yields 0, which matches no branch: the title keeps the layout text, the
        // form is not prefilled, and confirm sends no subject field.
        Type = getIntent().getIntExtra("type", 0);
        if (Type == 1) {
            tv_title.setText("新增科目二训练场地地址");
        } else if (Type == 2) {
            tv_title.setText("新增科目三训练场地地址");
        } else if (Type == 3) {
            tv_title.setText("修改科目二训练场地地址");
        } else if (Type == 4) {
            tv_title.setText("修改科目三训练场地地址");
        }
        if (Type == 3 || Type == 4) {
            // Edit mode requires the "HashMap" extra; isMain must be stored as an Integer, because
            // the cast and the unboxing fail on any other type or on null.
            Map = (HashMap<String, Object>) getIntent().getSerializableExtra(
                    "HashMap");
            Id = (String) Map.get("id");
            Note = (String) Map.get("note");
            Address = (String) Map.get("addr");
            IsMain = (Integer) Map.get("isMain");
            ed_note.setText(Note);
            ed_address.setText(Address);
            // A value other than 0 or 1 leaves the layout's image while IsMain keeps that value.
            if (IsMain == 0) {
                btn_isMain.setImageResource(R.drawable.button_unselect);
            } else if (IsMain == 1) {
                btn_isMain.setImageResource(R.drawable.button_select);
            }
            // The delete button is made visible only in modes 3 and 4, the only modes that have a
            // real id to delete.
            btn_delete.setVisibility(View.VISIBLE);
        }
    }

    public void findViewById() {
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        btn_isMain = (ImageView) findViewById(R.id.btn_isMain);
        btn_isMain.setOnClickListener(this);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);

        ed_note = (EditText) findViewById(R.id.edit_note);
        ed_address = (EditText) findViewById(R.id.edit_address);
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
            case R.id.btn_isMain:
                // Switches between 0 and 1 and swaps the image to match; a value from the map
                // other than 0 or 1 matches neither branch and cannot be toggled.
                if (IsMain == 0) {// 为否时
                    btn_isMain.setImageResource(R.drawable.button_select);
                    IsMain = 1;
                } else if (IsMain == 1) {// 为是时
                    btn_isMain.setImageResource(R.drawable.button_unselect);
                    IsMain = 0;
                }
                break;
            case R.id.btn_delete:
                dialog_delete();
                break;
            default:
                break;
        }
    }

    // 确认
    public void confirm() {
        // The fields are read at submit time, so whatever the user typed after prefilling is sent;
        // empty text is sent as it is, with no local check.
        Note = ed_note.getText().toString();
        Address = ed_address.getText().toString();
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        params.add("id", Id);
        params.add("note", Note);
        params.add("addr", Address);
        // Subject two is sent as "2" and subject three as "4"; for example type 4 (edit subject
        // three) posts subject=4 with the existing id and, on success, shows 修改成功.
        if (Type == 1 || Type == 3) {// 添加或修改科目二
            params.add("subject", "2");
        } else if (Type == 2 || Type == 4) {// 添加或修改科目三
            params.add("subject", "4");
        }
        params.add("isMain", String.valueOf(IsMain));
        HttpUtils.post("common/addr/addOrUpdate", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String content = HttpUtils.parseString(responseBody);
                        int code = LoginUtils.jsonInt(content, "code");
                        String message = LoginUtils.jsonMessage(content,
                                "message");
                        // Only code 1 counts as success; any other code shows the server's message
                        // and leaves the screen open for another attempt.
                        if (code == 1) {
                            ResultCode = 1;
                            // The result is set before finish so the caller receives code 1 when
                            // this activity closes.
                            setResult(ResultCode, mIntent);
                            finish();
                            if (Type == 1 || Type == 2) {
                                Utils.showToast("添加成功");
                            } else if (Type == 3 || Type == 4) {
                                Utils.showToast("修改成功");
                            }
                        } else {
                            Utils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Utils.showToast("网络错误，请稍后重试");
                    }
                });
    }

    // 删除确认对话框显示
    public void dialog_delete() {
        // The listener reacts only to the dialog's confirm and cancel ids; since the dialog is
        // made non-cancelable below, one of these two buttons is the way to close it.
        cancelBookingDialog = new CancelBookingDialog(this, R.style.NoticeDialog, "是否删除该地址？", new CancelBookingDialog.CancelBookingDialogListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.dialog_cancel_booking_confirm) {
                        // delete() only starts the request, so the dialog is dismissed before the
                        // server replies and the activity closes later from the callback.
                        delete();
                        cancelBookingDialog.dismiss();
                    } else if (v.getId() == R.id.dialog_cancel_booking_cancel) {
                        cancelBookingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancelBookingDialog.setContentView(R.layout.dialog_cancel_booking);
        cancelBookingDialog.setCancelable(false);
        cancelBookingDialog.show();

    }

    // 删除
    public void delete() {
        RequestParams params = new RequestParams();
        params.add("token", CJXCApplication.token);
        // Sends only the token and Id; outside edit mode Id is empty.
        params.add("id", Id);
        HttpUtils.post("common/addr/del", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String content = HttpUtils.parseString(responseBody);
                        int code = LoginUtils.jsonInt(content, "code");
                        String message = LoginUtils.jsonMessage(content,
                                "message");
                        // Same success rule as confirm: code 1 returns result 1, closes and shows
                        // 删除成功, while other codes show the server message.
                        if (code == 1) {
                            ResultCode = 1;
                            setResult(ResultCode, mIntent);
                            finish();
                            Utils.showToast("删除成功");
                        } else {
                            Utils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Utils.showToast("网络错误，请稍后重试");
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so a held key does not finish twice;
        // it returns the same result code as the back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            setResult(ResultCode, mIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
