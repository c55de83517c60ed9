/*
 * Searches skill articles by the text typed in the edit box and lists the results in the
 * XListView. A text watcher switches the one button between closing the screen and starting a
 * search, and a search resets pageNo to 1 and listBean to a new list before getSreachList posts
 * the token, a page size of 10, the search text and the page number. The response handler turns
 * each returned row into a StudentDriverSkillBean with signed OSS URLs for its avatar and content
 * images, then appends it to listBean. For a new search it rebuilds the adapter; for a load-more
 * it only notifies the adapter. pageNo, listBean, imageList, imageURL, detailimageURL and the
 * static OSS keys are shared fields that the callbacks change in turn.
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
import com.alvebex.cjxc.adapt.StudentDriverSkillListViewAdapter;
import com.alvebex.cjxc.bean.StudentDriverSkillBean;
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

//技巧搜索界面
public class StudentSkillSearchActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener
{

	
	
	static final String accessKey = "YOUR_ACCESS_KEY";
	static final String secretKey = "YOUR_SECRET_KEY";
	/**
	 * Static and shared by every instance; the response loop overwrites them with each object key
	 * just before building that object's signed URL.
	 */
	public   static String OSSKey = "";
	public   static String OSSKey1 = "";



	/**
	 * Obtained once when the class loads and used for every signed URL built in the response
	 * handler.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
	                                   //obtain OSS Service before access OSS Service
	XListView xListView;	
	EditText editText;
	Button btn_search;
	ImageButton btn_delete;
	private Handler mHandler = new Handler();
	/**
	 * Page sent with the next request: a search click sets it to 1, and onRefresh and onLoadMore
	 * each add one.
	 */
	int pageNo=1;
	List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	private StudentDriverSkillListViewAdapter mAdapter;
	private List<StudentDriverSkillBean> listBean;
	/**
	 * True while the button means "close the screen"; the text watcher keeps it in step with the
	 * button label.
	 */
	Boolean IsCancel=true;//是取消状态
	private String sreachString = "";
	
	/**
	 * After each non-empty page these hold the createTime of that page's first row and last row.
	 */
	private String createTime,lastTime;//分页用
	
	/**
	 * Holds one row's image keys at a time; the handler clears it after each row so images don't
	 * carry over to the next bean.
	 */
	ArrayList<HashMap<String,Object>> imageList =new ArrayList<HashMap<String,Object>>();
	/**
	 * Built up as comma-terminated URLs for one row; two images give "u1,u2,".
	 */
	String imageURL = "";					//展示的图片
	String detailimageURL = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_coach_search);
		findViewById();
		
		//创建空list,绑定Adapter
		listBean = new ArrayList<StudentDriverSkillBean>();
		mAdapter = new StudentDriverSkillListViewAdapter(this,listBean);
		xListView.setAdapter(mAdapter);
		
        //listView刷新加载控制*****
		xListView.setOnItemClickListener(this);
		// Pulling is off at first; only the response handler later turns pull loading on or off.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);		
		xListView.setXListViewListener(this);		
		
	}

	//获取各个组件对象
	public void findViewById() 
	{
		xListView = (XListView) findViewById(R.id.search_xListView);
		btn_search = (Button) findViewById(R.id.search_button);
		btn_search.setOnClickListener(this);
		btn_search.setText("取消");
		btn_delete = (ImageButton) findViewById(R.id.delete_button);
		btn_delete.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.search_edit);
		editText.addTextChangedListener(new TextWatcher() 
		{
			
			// beforeTextChanged always switches to cancel first, and this then sets the final
			// state from the new length. Typing "a" into an empty box ends on 搜索 with IsCancel
			// false; deleting the last character ends on 取消.
			@Override //当文本改变时，更改按钮文本
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				if (s.length()==0) 
				{
					btn_search.setText("取消");
					IsCancel=true;
				}else
				{
					btn_search.setText("搜索");	
					IsCancel=false;
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
				btn_search.setText("取消");	
				IsCancel=true;
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
			
			}
		});
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.search_button:
		{
			if (IsCancel) 
			{
				// Passing 0, 0 closes the screen with no transition animation, the same as the
				// back key below.
				finish();
				overridePendingTransition(0, 0);		
			}else
			{
				// A fresh listBean makes the results replace the old ones, and passing false makes
				// the handler bind a new adapter over that list.
				pageNo=1;
				listBean = new ArrayList<StudentDriverSkillBean>();
				getSreachList(false);
			}
		}
			break;
		case R.id.delete_button:
		{
			// Clearing the text fires the watcher, which switches the button back to cancel. An
			// empty adapter is then bound so no old results remain.
			editText.setText("");
			listBean = new ArrayList<StudentDriverSkillBean>();
			mAdapter = new StudentDriverSkillListViewAdapter(this,listBean);
			xListView.setAdapter(mAdapter);
			xListView.setPullLoadEnable(false);
			
		}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Posts one page request; isLoadMore decides whether the response is added to the current
	 * adapter or bound to a new adapter.
	 */
	private void getSreachList(final boolean isLoadMore)
	{
		
		String url=URLUtils.POST_SkillList;
		
		RequestParams params = new RequestParams();
		String token = LoginPreferencesUtils.selectValue(this, "accessToken");
		params.put("token", token);
		
		// Read for a new search; a load-more reuses the query of that search.
		if (!isLoadMore) {
			sreachString = editText.getText().toString();
		}
		
		params.add("pageSize", "10");
		params.put("searchPara", sreachString);

		
		// Both branches send the same value, so the page asked for depends only on pageNo as the
		// caller left it.
		if(isLoadMore)
		{
			params.add("pageNo", String.valueOf(pageNo));
		}else{
			params.add("pageNo", String.valueOf(pageNo));
			
		}
			
		
				AsyncHttpClient httpClient = new AsyncHttpClient();
				final List<StudentDriverSkillBean> reqList = listBean;
				AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						if (reqList != listBean) return;
						
						// With no body nothing is parsed and the list and adapter are left alone.
						if (bytes != null) {
							String s_result;
							try {
								s_result = new String(bytes, "utf-8");
								JSONObject jsonObject;
									
									jsonObject = new JSONObject(s_result);
									// The body must hold an "items" object with a "rows" array. A
									// missing key throws JSONException, which is caught below, and
									// any rows added before the failure stay in listBean.
									JSONObject jObject =jsonObject.getJSONObject("items");
									
									JSONArray  jsonA =jObject.getJSONArray("rows");
									String str = jObject.getString("rows");
									
									
									
									// An empty page is found by comparing the array's text with
									// "[]".
									if (str.equals("[]")) 
									{
										// An empty page turns pull loading off, for a load-more
										// and a new search alike.
										xListView.setPullLoadEnable(false);
										
										
									}else
									{
										
										xListView.setPullLoadEnable(true);
										for(int i=0;i<jsonA.length();i++)
										{
											StudentDriverSkillBean bean = new StudentDriverSkillBean();

											JSONObject jsonL = jsonA.getJSONObject(i);

											String id = jsonL.getString("id");					//文章id
											String title = jsonL.getString("title");       		//标题
											String name = jsonL.getString("name");				//姓名
											String content =  jsonL.getString("content");		//文章内容
											String conType =  jsonL.getString("conType"); 		//文章类型
											String urlString =  jsonL.getString("url");
											if (i==0) 
											{
												createTime = jsonL.getString("createTime"); 	//记录第一条时间
											}
											if (i==jsonA.length()-1) {
												lastTime = jsonL.getString("createTime");
											}
												String time = jsonL.getString("createTime");
												
											JSONObject jobject = jsonL.getJSONObject("avatar");
											String key = jobject.getString("key");				//头像key
											String bucket = jobject.getString("bucket");		//头像bucket
											
											String isCollect = jsonL.getString("isCollect");	//是否已收藏
											
											
											JSONArray jsonArray = jsonL.getJSONArray("images");
											
											// For conType "1" a fixed suffix is added to the
											// avatar key; other types sign the raw key.
											if (conType.equals("1")) 
											{
												OSSKey = key+"@70-1ci.png";
											}else
											{
												OSSKey = key;
												
											}
											// Every object is signed against this fixed bucket;
											// the bucket values read from the response are not
											// used.
											final String bucketName = "supercar";		//先写死
											OSSBucket sampleBucket = ossService.getOssBucket(bucketName);
											OSSData ossData = ossService.getOssData(sampleBucket,OSSKey);
											
											String url =ossData.getResourceURL(accessKey, 3600);  //有效期3600秒
											final String headKey = key;
											
											// One KeyBean per content image, with the same key
											// used as both key and detail key.
											final List<KeyBean> keyList = new ArrayList<KeyBean>();
										
											for(int j=0;j<jsonArray.length();j++)
											{
												HashMap<String,Object> map1 = new HashMap<String,Object>();
												KeyBean keyBean = new KeyBean();
												JSONObject jSon = jsonArray.getJSONObject(j);
												String imageKey = jSon.getString("key");	//内容展示的图片key
												String imageBucket = jSon.getString("bucket");
												
												map1.put("imageKey", imageKey);
												map1.put("imageBucket", imageBucket);
												imageList.add(map1);
												
												keyBean.setKey(imageKey);
												keyBean.setDetailKey(imageKey);
												keyList.add(keyBean);
												
											}
											
											
											//网络图片地址
											for(int j=0;j<imageList.size();j++)
											{

												
												imageList.size();
												String key1 = (String) imageList.get(j).get("imageKey");
												
												
												if (imageList.size()==1) 	 
												{
													OSSKey = key1;			//当只有一张图片时，只显示图片key
												}else
												{
												   	OSSKey = key1+"@250w_250h.png"; 
	
												}
												
												
												OSSKey1 = key1;  
											
												
												final String bucketName1 = "supercar";		//先写死
												OSSBucket sampleBucket1 = ossService.getOssBucket(bucketName1);
												OSSData ossData1 = ossService.getOssData(sampleBucket1,OSSKey);
												
												
												
												String url2 =ossData1.getResourceURL(accessKey, 3600);  //有效期3600秒
												
												
												OSSBucket sampleBucket2 = ossService.getOssBucket(bucketName1);
												OSSData ossData2 = ossService.getOssData(sampleBucket2,OSSKey1);
												
												
												
												
												String url3 =ossData2.getResourceURL(accessKey, 3600);  //有效期3600秒
												
												imageURL= imageURL +url2+",";
												detailimageURL= detailimageURL+ url3+",";
												
												Log.i("detailimageURL", detailimageURL);
												
											}
											
											
											
											bean.setId(id);
											bean.setHeadImage(url);
											bean.setTitle(title);
											bean.setName(name);
											bean.setContent(content);
											bean.setStar(isCollect);
											bean.setContentImage(imageURL);	
											bean.setTime(time);
											bean.setConType(conType);
											bean.setUrl(urlString);
											bean.setDetailImage(detailimageURL);
											bean.setHeadKey(headKey);
											bean.setKeyBeanList(keyList);

											//创建List,在xListViem上显示数据
											listBean.add(bean);
											
											imageList.clear();		//imageLsit运行完毕清空本地图片数据，避免重复
											// Without these resets the next row's bean would also
											// get this row's URLs.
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
							
					//绑定listBean数据到ListView
							if (isLoadMore) {
								// A load-more has already appended to the list the adapter holds,
								// so a notify is enough; a new search has a new listBean that
								// needs a new adapter.
								mAdapter.notifyDataSetChanged();
							}else
							{
								mAdapter = new StudentDriverSkillListViewAdapter(StudentSkillSearchActivity.this,listBean);
								xListView.setAdapter(mAdapter);
							}
						}
							
							//xListView项点击事件
							xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									//列表带有头部，位置需减一；点击头部或尾部时忽略
									if (position - 1 < 0 || position - 1 >= listBean.size()) {
										return;
									}
									if (!listBean.get(position-1).getConType().equals("1")) 
									{
										Intent intent = new Intent();
										intent.setClass(StudentSkillSearchActivity.this, WebViewListActivity.class);
										String conType = listBean.get(position-1).getConType();
										//     把stringUrl传递给下一个界面
										intent.putExtra("stringUrl", listBean.get(position-1).getUrl());
										intent.putExtra("title", listBean.get(position-1).getTitle());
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
					public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
						if (isLoadMore) {
							pageNo--;
						}
						// A failure body must be JSON; its "message" is shown as a toast. With no
						// body a fixed network-error toast is shown.
						if (bytes != null) {
							String s_result = null;
							try {
								s_result = new String(bytes, "utf-8");
								JSONObject jsonObject = new JSONObject(s_result);
									String msg = jsonObject.optString("message");
									Toast.makeText(StudentSkillSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(StudentSkillSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(StudentSkillSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
						}

					}
				};
				httpClient.post(url, params, asyncHttpResponseHandler);
			
			
			
			
	
	}

	
	

	/**
	 * Stops both pull indicators and stamps the current time as the refresh time.
	 */
	private void onLoad() 
	{
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onRefresh() 
	{
		// After 2 seconds this only advances pageNo and stops the indicators; no request is sent
		// here.
		mHandler.postDelayed(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				
				pageNo++;
				onLoad();
				

			}
		}, 2000);
		
	}

	@Override
	public void onLoadMore() 
	{
		// After 2 seconds this advances pageNo and requests that page to append. onLoad runs when
		// the response arrives, so the indicator stops then.
		mHandler.postDelayed(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				pageNo++;
				getSreachList(true);
			}
		}, 2000);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		
	}
	

/**
 * 按返回键关闭activity，并且没有过渡动画
 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// 4 is KEYCODE_BACK. A repeat count of 0 means only the first press of a held key closes
		// the screen; repeats go to the default handling.
		if (keyCode == 4 && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, 0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
