/*
 * Shows an article page in a WebView and lets the user collect it or share it. Id, URL, title,
 * content, the collect state and a list position come from the intent. Opening the page reports a
 * view to browse/add. The collect button toggles the state through collect/add and writes the new
 * state back into HomeFragment.list at that position. The share button builds a one-key share from
 * the title, URL, shortened content and an image copied to external storage.
 */
package com.alvebex.cjxc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.fragment.HomeFragment;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class WebViewListActivity extends Activity {
	
	String Id;							//当前文章id						
	/**
	 * The page URL, loaded into the WebView and used as the title URL, link and site URL when
	 * sharing.
	 */
	String Url;							//当前页面的url						
	/**
	 * The article text from the intent extra "content"; only its first characters are used as the
	 * share text.
	 */
	String Content;						//当前页面的内容						
	RelativeLayout backRe; 				//返回键							
	ImageView btn_collect; 				//收藏							
	/**
	 * Current collect state: 1 means collected. It picks the star icon and is sent as isCancel,
	 * and it flips after each successful collect/add.
	 */
	int isCollect;						//判断是否收藏						
	String titleText;
	private WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewlistlayout);
		// Read before buttonCollect and browse, because both send it as busId.
		Id = this.getIntent().getStringExtra("id");		//取得文章id							
		backButton();									//返回键							
		buttonCollect();								//收藏								
		btnShare();										//分享
		webView = (WebView) findViewById(R.id.webview_list);
		browse();										//浏览量							
		Intent intent = getIntent();
		Url = intent.getExtras().getString("stringUrl");		//获得url							
		Log.i("stringUrl123", Url);
		titleText = intent.getExtras().getString("title");		//获得文章题目							
		Content = intent.hasExtra("content") ? intent.getStringExtra("content") : titleText; 			//获得文章内容							
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		//设置可以支持缩放 
		webSettings.setBuiltInZoomControls(true); 
		
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// 使用缓存，缓存需要浏览内核创建一个缓存文件
		webSettings.setAppCacheEnabled(true);
		// 使用localStorage则必须打开
		webSettings.setDomStorageEnabled(true);
		// The WebViewClient is set right after loading, and it keeps later link clicks inside this
		// view.
		webView.loadUrl(Url);
		webView.setWebViewClient(new webViewClient());
		
		setTitle();
	}
	
	/**
	 * 返回键								
	 */
	private void backButton() {
		backRe = (RelativeLayout)findViewById(R.id.title_back_botton_re);
		backRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}
	
	/**
	 * 标头								
	 */
	private void setTitle(){
		
		TextView textView = (TextView)findViewById(R.id.web_title_text);
		textView.setText(titleText);
	}

	private class webViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			webView.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * 收藏										
	 */
	public void buttonCollect() {
		btn_collect = (ImageView) findViewById(R.id.btn_collect);		//图标变化								
		// Defaults to 0 when the extra is absent, so the gray star and "not collected" state are
		// the start.
		isCollect = this.getIntent().getIntExtra("isCollect", 0);		//判断是否收藏								
		if (isCollect == 1) {
			btn_collect.setImageResource(R.drawable.star_light);
		} else {
			btn_collect.setImageResource(R.drawable.star_gray);
		}
		btn_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.add("token", CJXCApplication.token);
				params.add("busType", "1");
				params.add("busId", Id);
				// Sends the current state: 1 asks the server to cancel the collect, and 0 asks it
				// to add one.
				params.add("isCancel", isCollect + "");

				HttpUtils.post("collect/add", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String temp = HttpUtils.parseString(responseBody);
								Log.i("aaa", "" + temp);
								// parseString may give null; in that case the icon and state are
								// left unchanged.
								if (temp != null) {
									// Reads "code" from the reply text and parses it as an int.
									int code = Integer.parseInt(LoginUtils
											.jsonMessage(temp, "code"));
									if (code == 1) {
										// On success the state flips: 1 becomes 0 with a gray
										// star, and 0 becomes 1 with a lit star.
										if (isCollect == 1) {
											btn_collect
													.setImageResource(R.drawable.star_gray);
											// Writing back into HomeFragment.list at the
											// "position" extra (only the home feed gives one) keeps
											// that list's item in step with the new state.
											isCollect = 0;
											/**
											 * 判断位置并传值
											 */
											if (getIntent().hasExtra("position")) HomeFragment.list
													.get(getIntent().getIntExtra("position", 0)).put("isCollect", 0);
										} else {
											btn_collect
													.setImageResource(R.drawable.star_light);
											isCollect = 1;
											/**
											 * 同上
											 */
											if (getIntent().hasExtra("position")) HomeFragment.list
													.get(getIntent()
															.getIntExtra("position", 0))
													.put("isCollect", 1);
										}

									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
							}
						});
			}
		});
	}

	/** 分享
	 * 
	 */
	public void btnShare() {

		// Local here; the field named btn_share exists only in WebViewFoundActivity.
		ImageButton btn_share = (ImageButton) findViewById(R.id.btn_share);

		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The SDK is initialised on each click, before the share dialog is built.
				ShareSDK.initSDK(WebViewListActivity.this);
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();

				oks.setTitle(titleText);
				oks.setTitleUrl(Url);
				String temp = null;
				// A 45-character Content gives its first 29 characters plus "...", 32 characters
				// in all; 30 characters or fewer are used whole.
				if (Content.length() > 30) {
					temp = Content.substring(0, 29)+"...";
				} else {
					temp = Content;
				}
				oks.setText(temp);
				// 保证SD卡下存在分享用的图片
				Utils.copy(WebViewListActivity.this, "ic_launcher.png", "/sdcard/CJXC/data",
						"ic_launcher.png");

				// Same file as the copy target just above, so the share image path points at the
				// copied icon.
				oks.setImagePath("/sdcard/CJXC/data/ic_launcher.png");

				oks.setUrl(Url);
				oks.setComment(titleText);
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(Url);
				oks.show(WebViewListActivity.this);
			}
		});
	}
	
	/**
	 * Reports one view of this article with busType "1" and busId Id; the reply is parsed and
	 * ignored, and failures do nothing.
	 */
	public void browse(){
		
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("busType", "1");
		params.add("busId",Id);
		HttpUtils.post("browse/add", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						HttpUtils.parseString(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
		});
	}
}
