/*
 * Progress dialog with a custom layout. Its text comes from the constructor and is applied when
 * the dialog is first created.
 */
package com.alvebex.cjxc.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alvebex.cjxc.R;

public class CustomProgressDialog extends ProgressDialog{

	TextView l_tv ;
	private Context mContext;
	private String mLoadingTv;
	public CustomProgressDialog(Context context,String content) {
		super(context);
		this.mContext=context;
		this.mLoadingTv=content;
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}	
	/**
	 * Only works after onCreate has run, because l_tv is assigned in initView.
	 */
	public void setContent(String str){
		l_tv.setText(str);
	}	
	private void initView(){
		setContentView(R.layout.loading);
		l_tv=(TextView)findViewById(R.id.loading_tv);
		l_tv.setText(mLoadingTv);
	}
}
