/*
 * Searches notices by the text the user types and shows them in a paged pull-to-load list. Typing
 * switches one button between cancel and search. A search posts the text, the stored access token
 * and the page number to the notice list endpoint, and the success handler parses each JSON row
 * into a StudentNoticeBean, turning avatar and image keys into OSS resource URLs before handing
 * the beans to the adapter. Paging shares the pageNo and listBean fields: a new search resets
 * them, while load more increments pageNo and appends to the same list. Tapping a row whose
 * conType is not "1" opens its url in a web view screen.
 */
package com.alvebex.cjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.adapt.StudentTestListViewAdapter;
import com.alvebex.cjxc.bean.StudentNoticeBean;
import com.alvebex.cjxc.model.KeyBean;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentNoticeSearchActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener{
    /**
     * access key
     */
    static final String accessKey = "YOUR_OSS_ACCESS_KEY";
    /**
     * OSS密钥
     */
    static final String secretKey = "YOUR_OSS_SECRET_KEY";
    /**
     * 文件在bucket中的位置
     */
    public static String OSSKey = "" ;
    /**
     * Both OSS key fields are static, so every instance shares them, and each parsed row
     * overwrites them before building its URLs; they only hold a value while a response is being
     * parsed.
     */
    public static String OSSKey1 = "" ;
    /*
     * 移动云服务
     */
    public static OSSService ossService = OSSServiceProvider.getService();
    /**
     * Posts the delayed load-more work on the main thread.
     */
    private Handler mHandler = new Handler();
    Button btn_search;
    XListView xListView;
    ImageButton btn_delete;
    EditText editText;
    private StudentTestListViewAdapter mAdapter;
    /**
     * One-based page number sent with each request; a new search sets it back to 1 and each load
     * more adds one before fetching.
     */
    int pageNo=1;
    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * True while the edit box is empty, which makes the search button close the screen instead of
     * searching.
     */
    Boolean IsCancel = true;
    private String sreachString = "";
    /**
     * Scratch list holding one row's image keys while that row is parsed; it is cleared after each
     * bean so keys never leak into the next row.
     */
    ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String,Object>>();
    /**
     * Comma-joined URLs built for the current row and reset to empty once the row's bean is
     * filled.
     */
    String imageURL = "";
    String detailimageURL = "";
    private List<StudentNoticeBean> listBean;
    /**
     * Set from the first and last row of each parsed page, so after a page they hold that page's
     * first and last createTime.
     */
    private String createTime ;
    private String lastTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_coach_search);
        findViewById();
        listBean = new ArrayList<StudentNoticeBean>();
        mAdapter = new StudentTestListViewAdapter(this, listBean);
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(this);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
    }
    public void findViewById(){
        xListView = (XListView)findViewById(R.id.search_xListView);
        btn_search = (Button)findViewById(R.id.search_button);
        btn_search.setOnClickListener(this);
        // The box starts empty, so the button starts as cancel, matching IsCancel's initial true.
        btn_search.setText("取消");
        btn_delete = (ImageButton)findViewById(R.id.delete_button);
        btn_delete.setOnClickListener(this);
        editText = (EditText)findViewById(R.id.search_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // beforeTextChanged always sets cancel first, and this call then settles the final
                // state from the new length, so only an empty box leaves the button as cancel.
                if(s.length()==0){
                    btn_search.setText("取消");
                    IsCancel = true;
                }else{
                    btn_search.setText("搜索");
                    IsCancel = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                btn_search.setText("取消");
                IsCancel = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                // With an empty box the screen closes with no transition; otherwise a fresh
                // first-page search starts.
                if(IsCancel){
                    finish();
                    overridePendingTransition(0, 0);
                }else{
                    pageNo=1;
                    // A new empty list is made here and shown through a new adapter until the
                    // success handler builds another adapter over this list.
                    listBean = new ArrayList<StudentNoticeBean>();
                    mAdapter = new StudentTestListViewAdapter(this, listBean);
                    xListView.setAdapter(mAdapter);
                    getSreachList(false);
                }
                break;
            case R.id.delete_button:
                // Clearing the text also drives the watcher back to cancel, and the list is
                // emptied by giving the view a new adapter over a new empty list.
                editText.setText("");
                listBean = new ArrayList<StudentNoticeBean>();
                mAdapter = new StudentTestListViewAdapter(this, listBean);
                xListView.setAdapter(mAdapter);
                xListView.setPullLoadEnable(false);
                break;
            default:
                break;
        }
    }


    /**
     * 搜索信息
     */
    private void getSreachList(final boolean isLoadMore) {
        String url =  URLUtils.POST_NoticeList;

        RequestParams params = new RequestParams();
        String token = LoginPreferencesUtils.selectValue(StudentNoticeSearchActivity.this, "accessToken");
        params.put("token", token);
        // The query text is read for a new search; a load more reuses the query of that search.
        if(!isLoadMore){
            sreachString = editText.getText().toString();
        }
        // Pages hold 10 rows; the server is asked for page pageNo of the matching notices.
        params.add("pageSize","10");
        params.put("searchPara",sreachString );
        params.add("pageNo",String.valueOf(pageNo));

        AsyncHttpClient httpClient = new AsyncHttpClient();
        final List<StudentNoticeBean> reqList = listBean;
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (reqList != listBean) return;

                if(responseBody != null){
                    try {
                        //解析返回数据
                        String result = new String(responseBody, "utf-8");
                        //转换成JSONObject对象
                        JSONObject jsonObject = new JSONObject(result);
                        // Rows sit under items.rows; a response without these throws
                        // JSONException, which is caught below, and the adapter is still refreshed
                        // with whatever beans were added before the failure.
                        JSONObject items= jsonObject.getJSONObject("items");
                        JSONArray rows = items.getJSONArray("rows");

                        String myrows = items.getString("rows");
                        // An empty page is detected by its string form. It turns pull-to-load off
                        // because no further pages remain; a non-empty page turns it on.
                        if(myrows.equals("[]")){
                            xListView.setPullLoadEnable(false);//刷新完成，不可以继续刷新
                        }else {
                            xListView.setPullLoadEnable(true);

                            //解析数组
                            for (int i = 0; i < rows.length(); i++) {
                            StudentNoticeBean bean = new StudentNoticeBean();
                            JSONObject jsonObject1 = rows.getJSONObject(i);
                            //解析字段key
                            String id = jsonObject1.getString("id");
                            String title = jsonObject1.getString("title");
                            String name = jsonObject1.getString("name");
                            String content = jsonObject1.getString("content");
                            String  conType = jsonObject1.getString("conType");
                            String  urlString= jsonObject1.getString("url");
                            // Only the first and last row of the page update the two time fields;
                            // with a single row both get the same value.
                            if(i == 0){
                            createTime  = jsonObject1.getString("createTime");
                            }
                            if(i == rows.length()-1){
                                lastTime = jsonObject1.getString("createTime");
                            }


                            String time  = jsonObject1.getString("createTime");
                            //获取下级字段
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("avatar");
                            String key = jsonObject2.getString("key");
                            jsonObject2.getString("bucket");
                            String isCollect = jsonObject1.getString("isCollect");
                            JSONArray jsonArray = jsonObject1.getJSONArray("images");

                            // For conType "1" the avatar key gets a suffix before its URL is
                            // built; other types use the key as is, while headKey keeps the plain
                            // key either way.
                            if(conType.equals("1")){
                               OSSKey =  key + "@70-1ci.png";
                            }else{
                                OSSKey = key;
                            }

                            String headKey = key;

                            String bucketName = "supercar";
                            // Every URL in this handler comes from the same bucket name, whatever
                            // bucket the row itself reports.
                            OSSBucket sampleBucket = ossService.getOssBucket(bucketName);
                            OSSData ossData = ossService.getOssData(sampleBucket,OSSKey);

                            // The avatar URL is built from OSSKey as just set, so it follows the
                            // conType choice above.
                            String url2 = ossData.getResourceURL(accessKey, 3600);


                            List<KeyBean> keyList = new ArrayList<KeyBean>();

                            // Each image key is stored twice: in imageList for building URLs
                            // below, and as a KeyBean whose key and detail key are the same value.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                HashMap<String, Object> imageMap =new HashMap<String,Object>();
                                KeyBean kBean = new KeyBean();
                                JSONObject jsonObject3 = jsonArray.getJSONObject(j);
                                String imageKey = jsonObject3.getString("key");
                                String imageBucket = jsonObject3.getString("bucket");
                                imageMap.put("imageKey", imageKey);
                                imageMap.put("imageBucket", imageBucket);
                                imageList.add(imageMap);
                                kBean.setKey(imageKey);
                                kBean.setDetailKey(imageKey);
                                keyList.add(kBean);

                            }

                            for (int j2 = 0; j2 < imageList.size(); j2++) {

                                String iKey = (String) imageList.get(j2).get("imageKey");
                                // A row with exactly one image links the full-size object; with
                                // two or more every thumbnail key gets the size suffix. OSSKey1
                                // always stays the plain key for the detail URL.
                                if (imageList.size() == 1) {
                                    OSSKey = iKey;
                                } else {
                                    OSSKey = iKey + "@250w_250h.png";
                                }

                                OSSKey1 = iKey ;

                                String bucketName2 = "supercar";
                                OSSBucket sampleBucket2 = ossService.getOssBucket(bucketName2);
                                OSSData ossData2 = ossService.getOssData(sampleBucket2, OSSKey);
                                String url3 = ossData2.getResourceURL(accessKey, 3600);


                                OSSBucket sampleBucket3 = ossService.getOssBucket(bucketName2);
                                OSSData ossData3 = ossService.getOssData(sampleBucket3, OSSKey1);
                                String detailImage = ossData3.getResourceURL(accessKey, 3600);


                                // Each image appends its URL plus a comma, so two images give
                                // "u1,u2," with a trailing comma.
                                imageURL = imageURL + url3 + ",";
                                detailimageURL = detailimageURL + detailImage + ",";
                                Log.i("detailimageURL", detailimageURL);


                            }


                            //Bean赋值

                                bean.setId(id);
                                bean.setHeadImage(url2);
                                bean.setTitle(title);
                                bean.setName(name);
                                bean.setContent(content);
                                bean.setStar(isCollect);
                                bean.setContentImage(imageURL);
                                bean.setTime(time);
                                bean.setKeyBeanList(keyList);
                                bean.setHeadKey(headKey);
                                bean.setConType(conType);
                                bean.setUrl(urlString);
                                bean.setDetailImage(detailimageURL);
                                listBean.add(bean);
                                // Resetting the per-row scratch state here is what keeps each
                                // bean's images to its own row.
                                imageList.clear();
                                imageURL = "";
                                detailimageURL = "";

                            }

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        imageList.clear();
                        imageURL = "";
                        detailimageURL = "";
                    }


                    // A load more appends to the list the current adapter already holds, so a
                    // notify is enough; a fresh search needs a new adapter because listBean was
                    // replaced.
                    if(isLoadMore){
                        mAdapter.notifyDataSetChanged();


                    }else {
                        mAdapter = new StudentTestListViewAdapter(StudentNoticeSearchActivity.this, listBean);
                        xListView.setAdapter(mAdapter);

                    }

                }

                // This listener replaces the activity's own empty onItemClick after each
                // successful response.
                xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions are shifted by one, so list row 0 is not a bean and bean i
                        // sits at position i + 1. Rows with conType "1" do nothing when tapped.
                        if(!listBean.get(position - 1).getConType().equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(StudentNoticeSearchActivity.this,WebViewListActivity.class);
                            String stringUrl = listBean.get(position - 1).getUrl();
                            String title = listBean.get(position - 1).getTitle();
                            intent.putExtra("stringUrl", stringUrl);
                            intent.putExtra("title",title);

                            // The web view screen is started for a result with request code 100.
                            startActivityForResult(intent, 100);
                        }
                    }
                });
            }


            @Override
            public void onFinish() {
                onLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (isLoadMore) {
                    pageNo--;
                }
                // A failure with a body shows the server's message field, which is empty text when
                // the field is missing; with no body a generic network error toast is shown.
                if(responseBody != null){
                    try {
                        //解析返回数据
                        String result = new String(responseBody, "utf-8");

                        //转换成JSONObject对象
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.optString("message");

                        Toast.makeText(StudentNoticeSearchActivity.this, message, Toast.LENGTH_SHORT).show();

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(StudentNoticeSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(StudentNoticeSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }

            }

        };

        //发送请求
        httpClient.post(url,params, asyncHttpResponseHandler);

    }


    private void onLoad() {
        // Stops both the header and footer spinners and stamps the header with the current local
        // time.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(new Date().toLocaleString());
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Pulling down only advances the page counter and stops the spinner after two
                // seconds; no request is sent.
                pageNo++;
                onLoad();
            }

        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // After a two-second delay the next page is requested and appended to listBean.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                getSreachList(true);
            }
        }, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press closes the screen with no transition; held-key repeats and other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            this.overridePendingTransition(0, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
