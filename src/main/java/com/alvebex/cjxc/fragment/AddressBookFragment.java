/*
 * Hosts a title bar with two title tabs that swap a child area between ContactsFragment (left) and
 * StudentFragment (right), plus a right button that opens a popup menu. The enabled state of each
 * title marks the tab that is not showing: the active tab is disabled, so tapping it again does
 * nothing, and switching flips both flags. init runs from onCreateView and starts on the contacts
 * tab.
 */
package com.alvebex.cjxc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.popupwindow.ContactTopRightPopupWindow;
import com.alvebex.cjxc.view.TitleBarView;

public class AddressBookFragment extends Fragment{
	private static final String TAG = "AddressBookFragment";
	private Context mContext;
	private View mBaseView;
	
	private View mPopView;
	private ImageView mChats,mShare,mScan,mCamera;
	
	private RelativeLayout mCanversLayout;
	
	/**标题*/
	private TitleBarView mTitleBarView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContext = getActivity();
		// Inflated with a null parent, so the fragment container does not supply the root layout
		// params.
		this.mBaseView = inflater.inflate(R.layout.fragment_news_father,null);
		this.mTitleBarView = (TitleBarView) this.mBaseView.findViewById(R.id.title_bar);
		init();
		return this.mBaseView;
	}

	/**
	 * support-v4 19.1 hands a result only to the activity's own fragments, so a child starts its
	 * screens through this one, which hands the result on to the child showing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getChildFragmentManager().findFragmentByTag("AddressBookFragment").onActivityResult(requestCode, resultCode, data);
	}
	
	private void init(){
		this.mTitleBarView.setCommonTitle(View.GONE, View.GONE, View.VISIBLE,View.VISIBLE);
	    this.mTitleBarView.setBtnRightOnclickListener(
	    		new OnClickListener(){
					@Override
					public void onClick(View v) {
						// A new popup is created on every tap and anchored to the title bar's
						// view.
						ContactTopRightPopupWindow menuWindow = new ContactTopRightPopupWindow(getActivity());
						menuWindow.showPopupWindow(mTitleBarView.getView());
					}
				});
	    this.mTitleBarView.setTitleLeft(R.string.left_title_bar);
	    this.mTitleBarView.setTitleRight(R.string.right_title_bar);
	    this.mTitleBarView.getTitleLeft().setOnClickListener(
	    		new OnClickListener(){
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// A disabled left title means contacts are already showing, which prevents
						// a duplicate replace of the same fragment.
						if(mTitleBarView.getTitleLeft().isEnabled()){
							mTitleBarView.getTitleLeft().setEnabled(false);
							mTitleBarView.getTitleRight().setEnabled(true);
							// The child fragment manager scopes the swapped fragment to this
							// fragment's lifecycle rather than to the activity's.
							FragmentManager fragmentManager = getChildFragmentManager();
							FragmentTransaction ft = fragmentManager.beginTransaction();
							ContactsFragment contactsFragment = new ContactsFragment();
							// replace removes whatever currently sits in child_fragment, and both
							// tabs use the same tag, so at most one of them is attached there.
							ft.replace(R.id.child_fragment, contactsFragment, "AddressBookFragment");
							ft.commit();
						}
					}
				});
	    this.mTitleBarView.getTitleRight().setOnClickListener(
	    		new OnClickListener(){
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Mirrors the left handler, so the right title is disabled while students
						// show, and the left one is re-enabled.
						if(mTitleBarView.getTitleRight().isEnabled()){
							mTitleBarView.getTitleLeft().setEnabled(true);
							mTitleBarView.getTitleRight().setEnabled(false);
							FragmentManager fragmentManager = getChildFragmentManager();
							FragmentTransaction ft = fragmentManager.beginTransaction();
							StudentFragment studentFragment = new StudentFragment();
							ft.replace(R.id.child_fragment, studentFragment, "AddressBookFragment");
							ft.commit();
						}
					}
				});
	    // The initial flags must agree with the fragment committed below: left disabled because
	    // contacts are shown first.
	    this.mTitleBarView.getTitleLeft().setEnabled(false);
	    this.mTitleBarView.getTitleRight().setEnabled(true);
	    FragmentManager fragmentManager = getChildFragmentManager();
	    FragmentTransaction ft = fragmentManager.beginTransaction();
		ContactsFragment contactFragment = new ContactsFragment();
		ft.replace(R.id.child_fragment, contactFragment, "AddressBookFragment");
		ft.commit();
	}
}
