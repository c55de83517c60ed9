/*
 * Lets the user pick how to add a student: by manual entry, from the phone's contacts, or by
 * scanning a code. The first two just start their screens. The scan option waits for a result and
 * reads it as ";;"-separated fields; these choose a coach or student view screen and pass along an
 * id.
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.ViewCoachActivity;
import com.alvebex.cjxc.activity.ViewStudentActivity;

/**
 * 添加学生选择导入方式
 */
public class SelectAddStudentActivity extends Activity implements View.OnClickListener {
    TextView btn_back;
    RelativeLayout s_add, s_txl, s_sys;
    /**
     * Tags the scan request so onActivityResult can tell its result apart.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_add_student);
        findViewById();
    }

    public void findViewById() {
        btn_back = (TextView) this.findViewById(R.id.btn_back);
        s_add = (RelativeLayout) this.findViewById(R.id.select_add);
        s_txl = (RelativeLayout) this.findViewById(R.id.select_txl);
        s_sys = (RelativeLayout) this.findViewById(R.id.select_sys);
        btn_back.setOnClickListener(this);
        s_add.setOnClickListener(this);
        s_txl.setOnClickListener(this);
        s_sys.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.select_add:
                Intent intent = new Intent(SelectAddStudentActivity.this, AddStudentActivity.class);
                startActivity(intent);
                break;
            case R.id.select_txl:
                Intent intent1 = new Intent(SelectAddStudentActivity.this, ContactActivity.class);
                startActivity(intent1);
                break;
            case R.id.select_sys:
                Intent intent2 = new Intent();
                intent2.setClass(SelectAddStudentActivity.this, MipcaCaptureActivity.class);
                // CLEAR_TOP means any scan screen already above this one in the task is closed
                // first, not stacked again.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent2, SCANNIN_GREQUEST_CODE);
                break;
            default:
                break;

        }
    }

    /**
     * Only an OK result from the scan request is handled; a cancelled scan does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The scanned text is split on ";;"; for example "cjxc;;1;;42" gives the parts
                    // "cjxc", "1" and "42".
                    String[] message = bundle.getString("result").split(";;");
                    // Only text of three parts, "cjxc", a user type 0 or 1 and an id, is treated
                    // as a user code; anything else shows a "not found" toast.
                    if (message.length == 3 && message[0].equals("cjxc") && message[1].matches("[01]")) {
                        Intent intent = null;
                        // The second part picks the screen: 0 opens ViewCoachActivity and 1 opens
                        // ViewStudentActivity.
                        switch (Integer.parseInt(message[1])) {
                            case 0:
                                intent = new Intent(SelectAddStudentActivity.this, ViewCoachActivity.class);
                                ;
                                break;
                            case 1:
                                intent = new Intent(SelectAddStudentActivity.this, ViewStudentActivity.class);
                                ;
                                break;
                            default:
                                break;
                        }
                        // The third part goes to the chosen screen as the "id" extra, e.g. "42" in
                        // the example above.
                        intent.putExtra("id", message[2]);
                        startActivity(intent);
                    } else {
                        Toast.makeText(SelectAddStudentActivity.this, "无法查到该用户信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
