/*
 * Shows a web page inside the app: the URL and title come from the intent extras "stringUrl" and
 * "title", and the intent extra "id" is reported to browse/add as a view count. The collect and
 * share buttons of the shared layout are hidden here. A WebViewClient keeps every link inside the
 * same WebView instead of opening an outside browser.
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

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class WebViewFoundActivity extends Activity {
	
	/**
	 * Read from the intent extra "id" and sent as busId by browse().
	 */
	String Id;									//当前文章id					
	RelativeLayout backRe; 						//返回键						
	ImageButton btn_share;
	ImageView button_collection; 				//收藏					
	int isCollect;								//判断是否收藏				
	String titleText;
	private WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewlistlayout);
		Id = this.getIntent().getStringExtra("id");		//取得文章id					
		backButton();									//返回键						
		webView = (WebView) findViewById(R.id.webview_list);

		// Runs after Id is read above, because the request sends it.
		browse();
		button_collection = (ImageView) findViewById(R.id.btn_collect);
		// 8 is View.GONE, so the collect and share buttons take no space in this layout.
		button_collection.setVisibility(8);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		btn_share.setVisibility(8);
		Intent intent = getIntent();
		String stringUrl = intent.getExtras().getString("stringUrl");		//获取URL					
		Log.i("stringUrl123", stringUrl);
		titleText = intent.getExtras().getString("title");						//标题						

		/*-------------------------------------------------------------------*/
		WebSettings webSettings = webView.getSettings();
		// JavaScript is turned on for the page, and file access is turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true); 
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// 	使用缓存，缓存需要浏览内核创建一个缓存文件，
		webSettings.setAppCacheEnabled(true);
		// 	使用localStorage则必须打开
		webSettings.setDomStorageEnabled(true);
		/*-------------------------------------------------------------------*/

		webView.loadUrl(stringUrl);
		// The client takes over link handling for later navigations in this WebView.
		webView.setWebViewClient(new webViewClient());							//局部跳转							
		setTitle();
		
	}
	
	/**
	 * 返回键 
	 */
	private void backButton() {
		backRe = (RelativeLayout)findViewById(R.id.title_back_botton_re);		//返回键								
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
		/**
		 * 跳转不使用Android自带的浏览器，而在自己的webview中打开
		 * 获取URL，并用webview打开
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loads the clicked URL into this activity's WebView; returning true tells WebView the
			// app has handled the navigation itself.
			webView.loadUrl(url);																					
			return true;
		}
	}
	
	/**
	 * 浏览量接口
	 */
	public void browse(){
		
		// busType "1" goes with the article id; the same values are sent by
		// WebViewListActivity.browse.
		RequestParams params = new RequestParams();
		params.add("token", CJXCApplication.token);
		params.add("busType", "1");
		params.add("busId",Id);

		HttpUtils.post("browse/add", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The reply is parsed but not used, and failures are ignored, so the page
						// shows whatever the view-count request returns.
						HttpUtils.parseString(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
		
	}
}
