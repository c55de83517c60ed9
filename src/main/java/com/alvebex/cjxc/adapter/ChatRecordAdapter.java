/*
 * Renders a chat conversation as list rows, choosing a left-side layout when a record's sender id
 * equals the friend's id and a right-side layout for the user's own messages. Each row shows an
 * avatar, then either text or an image depending on the record type, then a timestamp when the row
 * opens a new time block. Friend rows use the avatar passed to the constructor, and own rows use
 * the application-wide avatar.
 */
package com.alvebex.cjxc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.bean.Avatar;
import com.alvebex.cjxc.bean.ChatRecord;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 聊天记录界面数据适配器
 */
public class ChatRecordAdapter extends BaseAdapter{

	private Context context;
	private String friendID;
	private ArrayList<ChatRecord> list;
	private Avatar avatar;

	public ChatRecordAdapter(Context context,String friendID,Avatar avatar,ArrayList<ChatRecord> list){
		this.avatar = avatar;
		this.context = context;
		this.friendID = friendID;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every call inflates a fresh row, choosing the layout by sender, so the incoming
		// convertView is replaced rather than reused.
		ViewHolder viewHolder = new ViewHolder();
		ChatRecord model = list.get(position);
		if(model.getSenderId().equals(friendID)){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_left, null);
			
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_right, null);
			
		}

		viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
		viewHolder.txtContent= (TextView) convertView.findViewById(R.id.txt_content);
		viewHolder.imgContent= (ImageView) convertView.findViewById(R.id.img_content);
		viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
		
		convertView.setTag(viewHolder);
		
		// The default picture is set first, so the row keeps a placeholder when there is no avatar
		// or no usable URL.
		viewHolder.imgIcon.setImageResource(R.drawable.ltjm_tx);
		if(model.getSenderId().equals(friendID)){
			if(avatar != null){
				// The width is written into the shared avatar object on every bind before the URL
				// is built from it.
				avatar.setWidth("86");
				String url = FileNetworkUtils.getImageUrlByWidth(avatar);
				if(url != null && !url.equals("")){
					Utils.loadNetworkImageWithDefaultImage((Activity) context, viewHolder.imgIcon, url);
				}
			}
			
		}else{
			// Any sender other than the friend is treated as the current user, whose avatar is
			// held by the application.
			if(CJXCApplication.avatar != null){
				CJXCApplication.avatar.setWidth("86");
				String url = FileNetworkUtils.getImageUrlByWidth(CJXCApplication.avatar);
				if(url != null && !url.equals("")){
					Utils.loadNetworkImageWithDefaultImage((Activity) context, viewHolder.imgIcon, url);
				}
			}
		}
		
		// Type 0 is plain text, and any other type is treated as an image message whose picture is
		// requested at width 300.
		if(model.getType() == 0){
			viewHolder.imgContent.setVisibility(View.GONE);
			viewHolder.txtContent.setVisibility(View.VISIBLE);
			viewHolder.txtContent.setText(model.getContent());
			
		}else{
			viewHolder.imgContent.setVisibility(View.VISIBLE);
			viewHolder.txtContent.setVisibility(View.GONE);
            
			// This local variable hides the avatar field inside this branch only.
			Avatar avatar = model.getImage();
			avatar.setWidth("300");
			String url = FileNetworkUtils.getImageUrlByWidth(avatar);
			if(url != null && !url.equals("")){
				Utils.loadNetworkImage((Activity) context, viewHolder.imgContent, url);
			}
		}
		
		viewHolder.txtTime.setVisibility(View.GONE);
		// The first row always shows its time, and a later row shows it only when more than 600
		// seconds passed since the previous record. Example: 10:00:00 followed by 10:10:01 gives
		// 601 seconds, so the time shows, while 10:10:00 gives exactly 600 and stays hidden.
		boolean showTime = false;
		if(position == 0){
			showTime = true;
		}else if(position > 0){
			Calendar thisCal = Calendar.getInstance();
			thisCal.setTime(Utils.getDate(model.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
			Calendar preCal = Calendar.getInstance();
			preCal.setTime(Utils.getDate(list.get(position-1).getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			// Whole seconds between the two records. The result is negative when the previous
			// record is newer, which never shows the time.
			long timeblock = (thisCal.getTimeInMillis() - preCal.getTimeInMillis())/1000;
			if(timeblock > 600){
				showTime = true;
			}
		}
		if(showTime){
			Calendar cal = Calendar.getInstance();
			cal.setTime(Utils.getDate(model.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			viewHolder.txtTime.setVisibility(View.VISIBLE);
			// Shown as month-day hour:minute, without the year.
			viewHolder.txtTime.setText(Utils.dateToString(cal.getTime(), "MM-dd HH:mm"));
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView imgIcon,imgContent;
		TextView txtContent,txtTime;
	}

}
