/*
 * Shows one student's full record fetched from the server and lets the user edit it when the
 * server allows. onCreate prepares a reusable intent aimed at ChangeInfoActivity, then init binds
 * the views, wires a shared click listener and calls getFromNetwork. Its handler fills the views
 * and the in-memory record, and turns editing on or off. Edits reach that record in three ways:
 * text fields through onActivityResult, list choices through selection dialogs, and dates through
 * the TextViews. postToNetwork sends the record, and a successful save reloads it. Leaving returns
 * resultCode, plus the name and sex once a load has succeeded.
 */
package com.alvebex.cjxc.activity.homepage.Student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapter.ExamRecordAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.model.DictionarySync.DictionarySyncChild;
import com.alvebex.cjxc.bean.Exam;
import com.alvebex.cjxc.bean.FullStudentDetail;
import com.alvebex.cjxc.dialog.DateDialog;
import com.alvebex.cjxc.dialog.ListDialog;
import com.alvebex.cjxc.dialog.SelectDialog;
import com.alvebex.cjxc.utils.DictionaryUtils;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.ListUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.NoScrollListView;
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

/**
 * Almost all state lives in fields shared between the HTTP handlers, the click listener, the
 * dialogs and onActivityResult, so most methods assume the first load has already filled detail.
 */
public class MyStudentDetailActivity extends Activity {

    private TextView txtHeaderTitle;
    private TextView txtRemark;
    private TextView txtRight;
    private TextView txtName;
    private TextView txtPhone;
    private TextView txtId;
    private TextView txtJoinTime;
    private TextView txtEndTime;
    private TextView txtCarPackage;
    private TextView txtTrainingPhase;

    private TextView txtSex;
    private TextView txtPrice;

    private ImageView imgAdd;
    private TextView imgLeft;
    /**
     * Read by the list dialog listener to choose which field the chosen index applies to; only the
     * training-phase id has a branch.
     */
    private int dialogID;
    private LinearLayout linearTrainingPhaseBtn;
    private LinearLayout linearRemarkBtn;
    private Button btnAdd;
    /**
     * Record from the last successful load. Edits change it in place, and postToNetwork sends its
     * fields, so it stays null until the first load succeeds.
     */
    private FullStudentDetail detail;
    private Activity mContext;
    private NoScrollListView lvTextRecord;
    private ExamRecordAdapter adapter;
    /**
     * Backing list handed to ExamRecordAdapter. It is cleared and refilled in place so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<Exam> list;
    /**
     * Dictionary code of the sex chosen in sexAlertDialog, sent as "sex" in the update. The view
     * and detail hold the display value instead, and this stays null until a sex is confirmed in
     * the dialog.
     */
    private String SexCode;
    /**
     * Raw JSON text of the items.admissions array from the last load; adminssions() parses it
     * again each time the dialog opens.
     */
    private String Admissions;
    /**
     * Set to 0 before the text editor is launched. onActivityResult takes its own parameter of the
     * same name and dispatches on the result code instead.
     */
    private int requestCode;
    private LinearLayout linearPrice;
    private LinearLayout my_name;
    private LinearLayout my_sex;
    private LinearLayout my_date;
    private LinearLayout my_id;
    private LinearLayout my_adminssions;
    private LinearLayout my_dealine;
    private String userID;
    private ScrollView svContent;
    /**
     * One intent serves two roles: launching ChangeInfoActivity and carrying the result back to
     * the caller. Extras overwrite by key, so "text" and "InputType" always hold the values from
     * the latest launch.
     */
    Intent mIntent;
    /**
     * Returned through setResult: 0 until a load succeeds, then 2 from that point on.
     */
    int resultCode = 0;
    /**
     * Handles the student/getFull response and is the only place that replaces detail and
     * refreshes every field view.
     */
    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String result = HttpUtils.parseString(responseBody);
                Gson gson = new Gson();
                // Gson maps the body onto Result. Code 1 fills the screen and code 2 swaps in the
                // message panel; any other code changes nothing.
                Result re = gson.fromJson(result, Result.class);
                if (re.getCode() == 1) {
                    resultCode = 2;
                    // The admissions array is kept as text by reading "items" and then
                    // "admissions", so the class picker can rebuild its choices without another
                    // request.
                    Admissions=LoginUtils.jsonMessage(LoginUtils.jsonMessage(result, "items"), "admissions");
                    detail = re.getItems();
                    txtName.setText(detail.getName());
                    txtPhone.setText(detail.getLoginName());
                    txtCarPackage.setText(detail.getAdmissionsName());
                    txtTrainingPhase.setText(detail.getSubjectDesc());
                    txtId.setText(detail.getIdCard());
                    // Keeps only the text before the first space and writes it back into detail. A
                    // value with a time after a space therefore shows, and is later sent, as its
                    // date part alone.
                    if (detail.getDeadline() != null && !detail.getDeadline().equals("")) {
                        String[] endTime = detail.getDeadline().split(" ");
                        detail.setDeadline(endTime[0]);
                    }
                    txtPrice.setText(detail.getPrice());
                    txtEndTime.setText(detail.getDeadline());
                    txtRemark.setText(detail.getNote());
                    // Unlike the deadline, only the view is trimmed here. postToNetwork later
                    // copies the view back into detail, so the trimmed form is what gets sent.
                    if (detail.getSignUpTime() != null && !detail.getSignUpTime().equals("")) {
                        txtJoinTime.setText(detail.getSignUpTime().split(" ")[0]);
                    } else {
                        txtJoinTime.setText("");
                    }
                    txtSex.setText(detail.getSex());
                    // The exam list is replaced on every load, so a record deleted last leaves the
                    // list empty.
                    list.clear();
                    if (detail.getExams() != null) {
                        for (Exam exam : detail.getExams()) {
                            list.add(exam);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // An isAllowUpdate of 1 opens every editable row and the save button, 0 locks
                    // them, and any other value leaves clickability unchanged. The rows start
                    // clickable because setOnClickListener in init makes them so.
                    if (detail.getIsAllowUpdate() == 1) {
                        btnAdd.setVisibility(View.VISIBLE);
                        my_name.setClickable(true);
                        my_sex.setClickable(true);
                        my_date.setClickable(true);
                        my_id.setClickable(true);
                        my_adminssions.setClickable(true);
                        linearPrice.setClickable(true);
                        linearTrainingPhaseBtn.setClickable(true);
                        my_dealine.setClickable(true);
                        linearRemarkBtn.setClickable(true);
                        imgAdd.setVisibility(View.VISIBLE);
                    } else if (detail.getIsAllowUpdate() == 0) {
                        btnAdd.setVisibility(View.GONE);
                        my_name.setClickable(false);
                        my_sex.setClickable(false);
                        my_date.setClickable(false);
                        my_id.setClickable(false);
                        my_adminssions.setClickable(false);
                        linearPrice.setClickable(false);
                        linearTrainingPhaseBtn.setClickable(false);
                        my_dealine.setClickable(false);
                        linearRemarkBtn.setClickable(false);
                        imgAdd.setVisibility(View.GONE);
                    }
                } else if (re.getCode() == 2) {
                    ScrollView data = (ScrollView) findViewById(R.id.sv_content);
                    LinearLayout no_data = (LinearLayout) findViewById(R.id.dialog_no_data);
                    data.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    TextView title = (TextView) findViewById(R.id.data_title);
                    title.setText(re.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    };

    /**
     * Gson target for the getFull body: a message, an integer code and the full student detail
     * under "items".
     */
    class Result {
        private String message;
        private int code;
        private FullStudentDetail items;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public FullStudentDetail getItems() {
            return items;
        }

        public void setItems(FullStudentDetail items) {
            this.items = items;
        }
    }

    /**
     * Handles the student/update response. The server's message is always toasted, and code 1
     * triggers a reload so the views show what was saved.
     */
    private AsyncHttpResponseHandler postHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String result = HttpUtils.parseString(responseBody);
            try {
                JSONObject object = new JSONObject(result);
                Utils.showToast(object.getString("message"));
                if (object.getInt("code") == 1) {
                    MyStudentDetailActivity.this.getFromNetwork();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Utils.showToast("网络连接失败");
        }
    };

    /**
     * One listener shared by every editable row and the header buttons; it dispatches on the
     * clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (detail == null && v.getId() != R.id.txt_right && v.getId() != R.id.img_add) {
                return;
            }
            switch (v.getId()) {
                case R.id.my_student_name:
                    // Text rows open ChangeInfoActivity with the current value and an InputType
                    // code (7 name, 1 id card, 10 price, 8 note). onActivityResult uses the
                    // inputType that comes back to know which field to update.
                    requestCode = 0;
                    mIntent.putExtra("text", detail.getName());
                    int name =7;
                    mIntent.putExtra("InputType", name);
                    startActivityForResult(mIntent, requestCode);
                    break;
                case R.id.my_student_sex:
                    sexAlertDialog();
                    break;
                case R.id.my_student_date:
                    // The date dialog writes straight into txtJoinTime. The picked date reaches
                    // detail only when postToNetwork copies the TextView.
                    DateDialog.DateDialog(MyStudentDetailActivity.this, getWindowManager(), txtJoinTime);
                    break;
                case R.id.my_student_id:
                    requestCode = 0;
                    mIntent.putExtra("text", detail.getIdCard());
                    int idNum = 1;
                    mIntent.putExtra("InputType", idNum);
                    startActivityForResult(mIntent, requestCode);
                    break;

                case R.id.my_student_adminssions:
                    adminssions();
                    break;
                case R.id.my_student_price:
                    int price = 10;
                    mIntent.putExtra("text", detail.getPrice());
                    mIntent.putExtra("InputType", price);
                    startActivityForResult(mIntent, requestCode);
                    break;
                case R.id.linear_training_phase_btn:
                    subject();

                    break;
                case R.id.my_student_dealine:
                    DateDialog.DateDialog(MyStudentDetailActivity.this, getWindowManager(), txtEndTime);
                    break;
                case R.id.linear_remark_btn:
                    requestCode = 0;
                    mIntent.putExtra("text", detail.getNote());
                    int nickname = 8;
                    mIntent.putExtra("InputType", nickname);
                    startActivityForResult(mIntent, requestCode);
                    break;
                // Opens ModifyMessageActivity to add an exam record with request code 2. A result
                // code of 2 from it makes onActivityResult reload the student.
                case R.id.img_add:
                    Intent intentAdd = new Intent(mContext, ModifyMessageActivity.class);
                    intentAdd.putExtra("type", 2);
                    intentAdd.putExtra("userId", userID);
                    startActivityForResult(intentAdd, 2);
                    break;
                case R.id.btn_add:
                    // postToNetwork reads and writes detail, so saving is skipped until a load has
                    // filled it.
                    if (detail != null) {
                        postToNetwork();
                    }
                    break;
                // Opens the training-record screen for this student, without expecting a result.
                case R.id.txt_right:
                    Intent intent = new Intent(mContext, CoachTrainingRecordActivity.class);
                    intent.putExtra("id", userID);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_student_detail);
        mIntent = new Intent();

        // Prepared once here and reused by every text-field launch and as the result intent.
        mIntent.setClass(this,ChangeInfoActivity.class);
        mContext = this;
        init();
    }

    private void init() {
        txtHeaderTitle = (TextView) findViewById(R.id.header_title);
        imgLeft = (TextView) findViewById(R.id.img_left);
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtPhone = (TextView) findViewById(R.id.txt_phone);
        txtJoinTime = (TextView) findViewById(R.id.txt_join_time);
        txtId = (TextView) findViewById(R.id.txt_id);
        txtCarPackage = (TextView) findViewById(R.id.txt_car_package);
        txtEndTime = (TextView) findViewById(R.id.txt_end_time);
        txtTrainingPhase = (TextView) findViewById(R.id.txt_training_phase);
        txtRemark = (TextView) findViewById(R.id.txt_remark);
        txtSex = (TextView) findViewById(R.id.txt_sex);

        imgAdd = (ImageView) findViewById(R.id.img_add);
        btnAdd = (Button) findViewById(R.id.btn_add);
        linearRemarkBtn = (LinearLayout) findViewById(R.id.linear_remark_btn);
        linearTrainingPhaseBtn = (LinearLayout) findViewById(R.id.linear_training_phase_btn);
        lvTextRecord = (NoScrollListView) findViewById(R.id.lv_text_record);

        svContent = (ScrollView) findViewById(R.id.sv_content);
        linearPrice = (LinearLayout) findViewById(R.id.my_student_price);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        my_name = (LinearLayout) findViewById(R.id.my_student_name);
        my_sex = (LinearLayout) findViewById(R.id.my_student_sex);
        my_date = (LinearLayout) findViewById(R.id.my_student_date);
        my_id = (LinearLayout) findViewById(R.id.my_student_id);
        my_adminssions = (LinearLayout) findViewById(R.id.my_student_adminssions);
        my_dealine = (LinearLayout) findViewById(R.id.my_student_dealine);

        txtHeaderTitle.setText(getResources().getString(R.string.title_activity_my_student_detail));
        // The header back button does the same as the hardware back key in onKeyDown.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and sex are attached only after a successful load, the only time detail is
                // known to be filled.
                if(resultCode==2){
                    mIntent.putExtra("name", detail.getName());
                    mIntent.putExtra("sex", detail.getSex());
                }
                setResult(resultCode,mIntent);
                finish();

            }
        });
        // Gives txtRight its label and the shared listener, whose txt_right case opens the
        // training records.
        Utils.setRightTextBtn(txtRight, getResources().getString(R.string.my_student_detail_car_record), onClickListener);


        // Student id from the launching intent, sent with every load and update and passed on to
        // child screens.
        userID = getIntent().getStringExtra("id");

        list = new ArrayList<>();
        lvTextRecord.setFocusable(false);
        adapter = new ExamRecordAdapter(mContext, list);
        lvTextRecord.setAdapter(adapter);
        // Tapping an exam row opens ModifyMessageActivity in edit mode with all of that exam's
        // fields, but only when editing is allowed. Its result code of 2 triggers a reload.
        lvTextRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (detail.getIsAllowUpdate() == 1) {
                    Exam exam = list.get(position);
                    Intent intentAdd = new Intent(mContext, ModifyMessageActivity.class);
                    intentAdd.putExtra("type", 2);
                    intentAdd.putExtra("type1", 1);
                    intentAdd.putExtra("userId", userID);
                    intentAdd.putExtra("id", exam.getId());
                    intentAdd.putExtra("examTime", exam.getExamTime());
                    intentAdd.putExtra("subject", exam.getSubject());
                    intentAdd.putExtra("subjectDesc", exam.getSubjectDesc());
                    intentAdd.putExtra("isSuccess", exam.getIsSuccess());
                    intentAdd.putExtra("isSuccessDesc", exam.getIsSuccessDesc());
                    intentAdd.putExtra("isPay", exam.getIsPay());
                    intentAdd.putExtra("retestFee", exam.getRetestFee());
                    startActivityForResult(intentAdd, 2);
                }
            }
        });
        linearRemarkBtn.setOnClickListener(onClickListener);
        linearTrainingPhaseBtn.setOnClickListener(onClickListener);
        imgAdd.setOnClickListener(onClickListener);
        btnAdd.setOnClickListener(onClickListener);
        my_name.setOnClickListener(onClickListener);
        my_sex.setOnClickListener(onClickListener);
        my_date.setOnClickListener(onClickListener);
        my_id.setOnClickListener(onClickListener);
        my_adminssions.setOnClickListener(onClickListener);
        my_dealine.setOnClickListener(onClickListener);
        linearPrice.setOnClickListener(onClickListener);
        getFromNetwork();
    }

    /**
     * Applies an index chosen from a ListDialog to the field named by dialogID.
     */
    private ListDialog.ListDialogListener listener = new ListDialog.ListDialogListener() {
        @Override
        public void callBack(int index) {
            switch (dialogID) {

                case R.id.linear_training_phase_btn:
                    // Index into ListUtils.getTrainingPhase(). The item's code must be numeric,
                    // because Integer.parseInt throws otherwise.
                    DictionarySyncChild item = ListUtils.getTrainingPhase().get(index);
                    txtTrainingPhase.setText(item.getValue());
                    detail.setSubjectDesc(item.getValue());
                    detail.setSubject(Integer.parseInt(item.getCode()));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks for the full record with the session token and student id, and the response goes to
     * handler. It is called from init, after a successful save and after a child screen returns 2.
     */
    private void getFromNetwork() {
        RequestParams params = new RequestParams();
        params.put("token", CJXCApplication.token);
        params.put("id", userID);
        HttpUtils.post("student/getFull", params, handler);
    }

    /**
     * The date pickers update only the TextViews, so both dates are copied into detail first;
     * every editable field is then sent to student/update.
     */
    private void postToNetwork() {
        detail.setSignUpTime(txtJoinTime.getText().toString());
        detail.setDeadline(txtEndTime.getText().toString());
        RequestParams params = new RequestParams();
        params.put("token", CJXCApplication.token);
        params.put("id", userID);
        params.put("name", detail.getName());
        params.put("note", detail.getNote());
        params.put("sex", SexCode);
        params.put("signUpTime", detail.getSignUpTime());
        params.put("idCard", detail.getIdCard());
        params.put("admissionsId", detail.getAdmissionsId());
        params.put("subject", detail.getSubject());
        params.put("deadline", detail.getDeadline());
        params.put("price", detail.getPrice());
        // Logs the outgoing parameters through the application's debug helper before sending.
        CJXCApplication.debug(params.toString());
        HttpUtils.post("student/update", params, postHandler);
    }


    /**
     * Dispatches on the result code rather than the request code. 1 comes from the text editor
     * with the edited value, and 2 comes from ModifyMessageActivity and means reload.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b;
        switch (resultCode) {
            case 1:
                b = data.getExtras();
                int inputType = b.getInt("inputType");
                String return_info = data.getStringExtra("return_info");
                if (return_info != null) {
                    // The returned inputType mirrors the one sent at launch. For example, editing
                    // the name sends 7, gets 7 back, and then both detail and txtName receive the
                    // new text.
                    if (inputType == 7) {
                        detail.setName(return_info);
                        txtName.setText(return_info);
                    } else if (inputType == 8) {
                        detail.setNote(return_info);
                        txtRemark.setText(return_info);
                    } else if (inputType == 1) {
                        txtId.setText(return_info);
                        detail.setIdCard(return_info);
                    } else if (inputType == 10) {
                        txtPrice.setText(return_info);
                        detail.setPrice(return_info);
                    }
                }
                break;
            case 2:
                getFromNetwork();
                break;
            default:
                break;
        }

    }
    /**
     * Builds code/value rows from the stored admissions JSON, using each entry's "id" as code and
     * "name" as value. A JSONException keeps the rows parsed so far, and the picker is shown
     * either way.
     */
    public void adminssions() {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray jsonArray = new JSONArray(Admissions == null ? "[]" : Admissions);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("code", jsonObject1.getString("id"));
                map.put("value", jsonObject1.getString("name"));
                list.add(map);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final List<HashMap<String, Object>> list1 = list;
        WindowManager windowManager = getWindowManager();
        // SelectDialog keeps the chosen position in its static Item and the open dialog in
        // selectDialogAdapter. The confirm handler reads both.
        SelectDialog.SelectDialog(this, windowManager, list, "报考班别", new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_confirm) {
                    // With no rows there is nothing to apply, so confirming only closes the
                    // dialog.
                    if(list1.size()!=0){
                        txtCarPackage.setText(list1.get(SelectDialog.Item).get("value")+"");
                        detail.setAdmissionsId(list1.get(SelectDialog.Item).get("code")+ "");
                        detail.setAdmissionsName(list1.get(SelectDialog.Item).get("value")+"");
                    }
                    SelectDialog.selectDialogAdapter.dismiss();
                }
            }
        });
    }
    public void subject() {
        // The stored "subject" dictionary is JSON text whose "dicts" array holds code/value pairs,
        // and these become the picker's rows.
        String level = DictionaryUtils.selectValue(this, "subject");
        JSONTokener jsonTokener = new JSONTokener(level);
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            String json = jsonObject.getString("dicts");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("code", jsonObject1.getString("code"));
                map.put("value", jsonObject1.getString("value"));
                list.add(map);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final List<HashMap<String, Object>> list1 = list;
        WindowManager windowManager = getWindowManager();
        SelectDialog.SelectDialog(this, windowManager, list, "阶段状态", new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_confirm && list1.size() == 0) SelectDialog.selectDialogAdapter.dismiss();
                if (v.getId() == R.id.dialog_confirm && list1.size() != 0) {
                    txtTrainingPhase.setText(list1.get(SelectDialog.Item).get("value") + "");
                    detail.setSubjectDesc(list1.get(SelectDialog.Item).get("value") + "");
                    // The subject code is stored as an int, so a non-numeric code makes parseInt
                    // throw here.
                    detail.setSubject(Integer.parseInt(list1.get(SelectDialog.Item).get("code") + ""));
                    SelectDialog.selectDialogAdapter.dismiss();
                }
            }
        });
    }

    public void sexAlertDialog() {
        // Reads the "sex" dictionary the same way as subject(): a "dicts" array of code/value
        // pairs.
        String level = DictionaryUtils.selectValue(this, "sex");
        JSONTokener jsonTokener = new JSONTokener(level);
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            String json = jsonObject.getString("dicts");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("code", jsonObject1.getString("code"));
                map.put("value", jsonObject1.getString("value"));
                list.add(map);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final List<HashMap<String, Object>> list1 = list;
        WindowManager windowManager = getWindowManager();
        SelectDialog.SelectDialog(this, windowManager, list, "性别", new SelectDialog.SelectDialogAdapter.SelectDialogAdapterListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_confirm && list1.size() == 0) SelectDialog.selectDialogAdapter.dismiss();
                if (v.getId() == R.id.dialog_confirm && list1.size() != 0) {
                    txtSex.setText(list1.get(SelectDialog.Item).get("value") + "");
                    detail.setSex(list1.get(SelectDialog.Item).get("value") + "");
                    // The display value goes into the view and detail, but the update sends this
                    // code as "sex".
                    SexCode = list1.get(SelectDialog.Item).get("code") + "";
                    SelectDialog.selectDialogAdapter.dismiss();

                }
            }
        });
    }


    /**
     * Only the first back press, with a repeat count of 0, returns the result and finishes.
     * Repeats from a held key and all other keys go to the default handling.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent event){
        boolean isMatch = false;
        if (KeyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            if(resultCode==2){
                mIntent.putExtra("name", detail.getName());
                mIntent.putExtra("sex",detail.getSex());
            }
            setResult(resultCode,mIntent);
            finish();
            isMatch = true;
        }else{
            isMatch = super.onKeyDown(KeyCode, event);
        }
        return isMatch;
    }


}
