/*
 * Shows a list of consultations with their replies, with a search box placed in a list header.
 * getData and getSreachList both post to the same consult-list endpoint with the stored access
 * token. Each parses the returned items into StudentConsultResult beans holding
 * StudentConsultReply lists, builds avatar URLs through the shared OSS service, and inserts the
 * results into listBean before notifying the adapter. The search button chooses between the two
 * requests by input length. Pull-to-refresh asks again for page 1 after two seconds, and pull-up
 * only shows a toast. Tag, pageNo and SreachTag are shared by these paths and decide where rows go
 * and what is sent.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapt.FindCoachCoachConsultAdapter;
import com.alvebex.cjxc.bean.StudentConsultReply;
import com.alvebex.cjxc.bean.StudentConsultResult;
import com.alvebex.cjxc.oss.ALiYun;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the XListView refresh and load-more listener, so
 * onClick, onRefresh and onLoadMore are all dispatched here.
 */
public class FindCoachConsultActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView titleName;
    private ImageButton backButton,addButton;
    private RelativeLayout backRe;
    private XListView xListView;
    private FindCoachCoachConsultAdapter mAdapter;
    private List<StudentConsultResult> listBean;
    /**
     * Read from the launching intent's id extra; only getData sends it, as the id parameter.
     */
    String Id;
    static final String accessKey = "YOUR_OSS_ACCESS_KEY";
    /**
     * Key of the most recently built avatar object. Every parsed avatar overwrites it, and because
     * it is static it is shared by all instances of this activity.
     */
    public static String OSSKey = "";
    /**
     * Latest avatar URLs for a reply (curl) and a consult (surl). Each is overwritten for every
     * avatar and then copied into that row's bean.
     */
    private String curl,surl;
    /**
     * Obtained once when the class loads and shared statically; both parsers use it to turn a
     * bucket and a key into a resource URL.
     */
    public static OSSService ossService = OSSServiceProvider.getService();
    /**
     * Tag decides where parsed rows go: 1, the starting value, appends them, and 0 inserts each
     * one at the front. SreachTag 0 makes getSreachList send the search text.
     */
    private int Tag = 1,SreachTag = 0;
    private String Page = "5";
    private ImageButton clearButton;
    private EditText sreachEt;
    private Button sreachButton;
    /**
     * Page number sent with every request. Only onRefresh writes it, and always back to 1.
     */
    private String pageNo = "1";
    private Handler mHandler = new Handler();
    private View findkeyView;
    /**
     * Text copied from the search box when the search button is pressed.
     */
    private String sreachString = "";
    InputMethodManager imm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findcoach_student_consult);
        // Inflated without a parent so addHead can attach it later as the list header. initView
        // looks up the search widgets inside it, so it must exist first.
        findkeyView= getLayoutInflater().inflate(R.layout.coach_notice_findkeyword, null);
        new ALiYun().settingOSS(this);
        listBean = new ArrayList<>();
        xListView = (XListView) findViewById(R.id.findcoash_student_consult_Xlistview);
        mAdapter = new FindCoachCoachConsultAdapter(this, listBean);
        xListView.setAdapter(mAdapter);
        xListView.setPullLoadEnable(true);
        // Pull-up loading is enabled, and this activity receives both the refresh and the
        // load-more callbacks.
        xListView.setXListViewListener(this);
        Id = getIntent().getStringExtra("id");
        initView();
        // Runs while Tag is still 1, so the first page is appended to the empty list in server
        // order.
        getData();
        addHead();
    }


    private void addHead(){
        xListView.addHeaderView(findkeyView);
    }

    private void initView() {
        titleName = (TextView) findViewById(R.id.title_name);
        clearButton=(ImageButton) findkeyView.findViewById(R.id.select_student_edittext_delete_sn);
        sreachEt=(EditText) findkeyView.findViewById(R.id.select_student_edittext_sn);
        backRe=(RelativeLayout)findViewById(R.id.title_back_botton_re);
        sreachButton=(Button)findkeyView.findViewById(R.id.select_student_search_sn);
        titleName.setText("我的咨询");
        clearButton.setOnClickListener(this);
        backRe.setOnClickListener(this);
        sreachButton.setOnClickListener(this);
        sreachEt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_botton_re:
                this.finish();
                break;
            case R.id.select_student_search_sn:
                //搜索
                sreachString = sreachEt.getText().toString();
                // Two or more characters start a search: the keyboard is hidden, the list is
                // cleared and getSreachList runs with SreachTag 0. One character or an empty box
                // clears the list and reloads the full list through getData instead.
                if (sreachString.length() > 1 ) {
                    imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(sreachEt.getWindowToken(),0);
                    SreachTag = 0;
                    // Cleared before the request so the response replaces the earlier rows instead
                    // of adding to them.
                    listBean.clear();
                    mAdapter.notifyDataSetChanged();
                    clearButton.setVisibility(View.GONE);
                    getSreachList();
                } else {
                    SreachTag = 1;
                    listBean.clear();
                    mAdapter.notifyDataSetChanged();
                    clearButton.setVisibility(View.GONE);
                    getData();
                }
                break;
            case R.id.select_student_edittext_sn:
                // Tapping the box shows the clear button, and both search branches hide it again.
                clearButton.setVisibility(View.VISIBLE);
                break;
            case R.id.select_student_edittext_delete_sn:
                // Clearing the text does not reload the list; the current rows stay until search
                // is pressed.
                sreachEt.setText("");
                imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sreachEt.getWindowToken(),0);
                break;
            default:
                break;
        }

    }

    /*获取咨询列表*/
    private void getData() {
        String url = URLUtils.POST_ConsultList;
        // Sends token, pageNo and the intent id, with the token read from the login preferences
        // under accessToken.
        RequestParams params = new RequestParams();
        String token = LoginPreferencesUtils.selectValue(this, "accessToken");
        params.put("token", token);
        params.put("pageNo", pageNo);
        params.put("id", Id);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body on success leaves the list unchanged. A JSON error stops parsing at
                // that item, keeps the items already added, and notifies the adapter of them.
                if (responseBody != null) {
                    try {
                        String result = new String(responseBody, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray items = jsonObject.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            StudentConsultResult bean = new StudentConsultResult();
                            ArrayList<StudentConsultReply> listBeanIsreply = new ArrayList<StudentConsultReply>();
                            JSONObject jsonObject1 = items.getJSONObject(i);
                            String sname = jsonObject1.getString("name");
                            String stime = jsonObject1.getString("createTime");
                            String scontent = jsonObject1.getString("content");
                            String isreply = jsonObject1.getString("isReply");
                            // getString, getJSONArray and getJSONObject throw when a key is
                            // absent, so every item needs name, createTime, content, isReply, a
                            // reply array (even when isReply is 0) and an avatar with a key.
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("reply");
                            JSONObject jsonObject3 = jsonObject1.getJSONObject("avatar");
                            String simageKey = jsonObject3.getString("key");
                            // Consult avatars are always looked up in the fixed supercar bucket,
                            // using the key with a fixed suffix appended.
                            OSSKey = simageKey + "@100w_100h_1o_2e_10-2ci.png";
                            OSSBucket sampleBucket1 = ossService.getOssBucket("supercar");
                            OSSData ossData1 = ossService.getOssData(sampleBucket1, OSSKey);
                            surl = ossData1.getResourceURL(accessKey, 3600);
                            // When isReply is 0, one empty reply bean is still added, so the
                            // adapter gets a one-element reply list. When it is 1, every reply is
                            // copied. Any other value leaves the reply list empty.
                            if(isreply.equals("0")) {
                                StudentConsultReply bean1 = new StudentConsultReply();
                                listBeanIsreply.add(bean1);
                            } else if(isreply.equals("1")){
                                for (int k = 0; k < jsonArray1.length(); k++) {
                                    StudentConsultReply bean1 = new StudentConsultReply();
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(k);
                                    String cname = jsonObject2.getString("name");
                                    String ctime = jsonObject2.getString("createTime");
                                    String ccontent = jsonObject2.getString("content");
                                    JSONObject jsonObject4 = jsonObject2.getJSONObject("avatar");
                                    String cimageKey = jsonObject4.getString("key");
                                    String cimageBucket = jsonObject4.getString("bucket");
                                    OSSKey = cimageKey + "@100w_100h_1o_2e_10-2ci.png";
                                    // A reply whose avatar bucket is empty gets no image path, and
                                    // no OSS lookup is made for it.
                                    if (!cimageBucket.equals("")) {
                                        OSSBucket sampleBucket = ossService.getOssBucket(cimageBucket);
                                        OSSData ossData = ossService.getOssData(sampleBucket, OSSKey);
                                        curl = ossData.getResourceURL(accessKey, 3600);
                                        bean1.setImagePath(curl);
                                    }
                                    bean1.setName(cname);
                                    bean1.setCreateTime(ctime);
                                    bean1.setContent(ccontent);
                                    listBeanIsreply.add(bean1);
                                }
                            }
                            bean.setReply(listBeanIsreply);
                            bean.setImagePath(surl);
                            bean.setsHeadKey(simageKey);
                            bean.setName(sname);
                            bean.setContent(scontent);
                            bean.setCreateTime(stime);
                            bean.setIsReply(isreply);
                            // With Tag 0 each item goes to index 0. A response of A then B
                            // therefore ends up as B, A in front of the existing rows. With Tag 1
                            // the items are appended in order.
                            if (Tag == 0) {
                                listBean.add(0, bean);
                            } else if (Tag == 1) {
                                listBean.add(bean);
                            }
                        }
                        // The adapter is notified once, after the whole page has been parsed.
                        mAdapter.notifyDataSetChanged();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure body is parsed as JSON and its message field is shown as a toast. A
                // body that is not JSON is only logged, and a missing body gives a generic
                // network-error toast.
                if (responseBody != null) {
                    try {
                        String result = new String(responseBody, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        String codeMsg = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        Toast.makeText(FindCoachConsultActivity.this, message, Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(FindCoachConsultActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }

            }
        };
        httpClient.post(url, params, httpResponseHandler);
    }

    /*搜索咨询*/
    private void getSreachList(){
        // Same endpoint and coach id as getData. The search text is added only
        // when SreachTag is 0, which the search button sets just before calling this.
        String url = URLUtils.POST_ConsultList;
        RequestParams params = new RequestParams();
        String token = LoginPreferencesUtils.selectValue(this, "accessToken");
        params.put("token", token);
        params.put("pageNo", pageNo);
        params.put("id", Id);
        if (SreachTag == 0) {
            sreachString = sreachEt.getText().toString();
            params.put("searchPara", sreachString);
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    try {
                        String result = new String(responseBody, "utf-8");

                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray items = jsonObject.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            ArrayList<StudentConsultReply> listBeanIsreply = new ArrayList<>();
                            StudentConsultResult bean = new StudentConsultResult();
                            JSONObject jsonObject1 = items.getJSONObject(i);
                            // Unlike getData, this parser also requires an id for every consult
                            // and every reply and stores it in the beans.
                            String ccid = jsonObject1.getString("id");
                            String sname = jsonObject1.getString("name");
                            String stime = jsonObject1.getString("createTime");
                            String scontent = jsonObject1.getString("content");
                            String isreply = jsonObject1.getString("isReply");
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("reply");
                            JSONObject jsonObject3 = jsonObject1.getJSONObject("avatar");
                            String simageKey = jsonObject3.getString("key");
                            bean.setsHeadKey(simageKey);
                            // Here the consult avatar's bucket comes from the response, and a
                            // different suffix is appended to the key than in getData.
                            String simageBucket = jsonObject3.getString("bucket");
                            OSSKey = simageKey + "@100-1ci.png";
                            surl = null;
                            if (!simageBucket.equals("")) {
                                OSSBucket sampleBucket1 = ossService.getOssBucket(simageBucket);
                                OSSData ossData1 = ossService.getOssData(sampleBucket1, OSSKey);
                                surl = ossData1.getResourceURL(accessKey, 3600);
                            }
                            if(isreply.equals("0")) {
                                StudentConsultReply bean1 = new StudentConsultReply();
                                listBeanIsreply.add(bean1);
                            } else if(isreply.equals("1")){
                                for (int k = 0; k < jsonArray1.length(); k++) {
                                    StudentConsultReply bean1 = new StudentConsultReply();
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(k);
                                    String id = jsonObject2.getString("id");
                                    String cname = jsonObject2.getString("name");
                                    String ctime = jsonObject2.getString("createTime");
                                    String ccontent = jsonObject2.getString("content");
                                    JSONObject jsonObject4 = jsonObject2.getJSONObject("avatar");
                                    String cimageKey = jsonObject4.getString("key");
                                    String cimageBucket = jsonObject4.getString("bucket");
                                    OSSKey = cimageKey + "@100-1ci.png";
                                    // A reply avatar is signed only when its bucket is non-empty.
                                    curl = null;
                                    if (!cimageBucket.equals("")) {
                                        OSSBucket sampleBucket = ossService.getOssBucket(cimageBucket);
                                        OSSData ossData = ossService.getOssData(sampleBucket, OSSKey);
                                        curl = ossData.getResourceURL(accessKey, 3600);
                                    }
                                    bean1.setImagePath(curl);
                                    bean1.setId(id);
                                    bean1.setName(cname);
                                    bean1.setCreateTime(ctime);
                                    bean1.setContent(ccontent);
                                    listBeanIsreply.add(bean1);
                                }
                            }
                            bean.setId(ccid);
                            bean.setReply(listBeanIsreply);
                            bean.setImagePath(surl);
                            bean.setName(sname);
                            bean.setContent(scontent);
                            bean.setCreateTime(stime);
                            bean.setIsReply(isreply);
                            // Rows are placed by the same Tag rule as in getData.
                            if (Tag == 0) {
                                listBean.add(0, bean);
                            } else if (Tag == 1) {
                                listBean.add(bean);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    try {
                        String result = new String(responseBody, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        String codeMsg = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        Toast.makeText(FindCoachConsultActivity.this, message, Toast.LENGTH_SHORT).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(FindCoachConsultActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }

            }
        };
        httpClient.post(url, params, httpResponseHandler);
    }

    @Override
    public void onRefresh() {
        // Runs two seconds after the pull: the list is loaded again from the start.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listBean.clear();
                mAdapter.notifyDataSetChanged();
                Tag = 1;
                Page = "1";
                // A refresh always starts again from page 1.
                pageNo = "1";
                getData();
                // onLoad runs as soon as the request is queued, so the refresh indicator stops
                // without waiting for the response.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Pull-up never requests another page; after two seconds it only shows a toast and resets
        // the footer.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FindCoachConsultActivity.this, "到底了，哥，别再拉了", Toast.LENGTH_SHORT).show();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Stops both list indicators and stamps the header with the current time in locale format.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(new Date().toLocaleString());
    }
}
