/*
 * Renders the flat booking list as date headers and booking rows, and carries out the coach's
 * accept and reject actions. A row is a header when its map is found in titleList. Headers are
 * disabled and show only the date, while bookings show an avatar, name, subject, date, time and
 * place, plus a status label and buttons chosen by the status Integer. Accept and reject post to
 * appoint/confirm from here, then update the row's map and patch the visible views; cancel is
 * handed to the callback. Every call inflates a new view.
 */
package com.alvebex.cjxc.activity.homepage.bookingcar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CoachBookingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> contentList;
	private List<Map<String, Object>> titleList;
	/**
	 * Receives the cancel-button click for accepted bookings, together with the row position.
	 */
	ListItemClickHelp callback;
	CoachReasonDialog coachReasonDialog;
	Context context;
	
	public CoachBookingAdapter(Context context,List<Map<String, Object>> contentList,List<Map<String, Object>> titleList,ListItemClickHelp callback){
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.contentList = contentList;
		this.titleList = titleList;
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * contains compares maps by content; a booking map holds more keys than a header's single
	 * title, so it never matches one, and only headers return false so taps on them are ignored.
	 */
	@Override
	public boolean isEnabled(int position) {
		return titleList.contains(getItem(position)) ? false : super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View view;
		// convertView is never reused; each call inflates a fresh layout, so the listeners set
		// below always belong to the view being returned.
		if(titleList.contains(getItem(position))){
			view = mInflater.inflate(R.layout.item_coach_booking_head, null);
			TextView head_title = (TextView)view.findViewById(R.id.item_head_title);
			head_title.setText((String) contentList.get(position).get("title"));
		}else{
			view = mInflater.inflate(R.layout.item_coach_booking_content, null);
			String id = (String) contentList.get(position).get("id");
			String key = (String) contentList.get(position).get("key");
			String name = (String) contentList.get(position).get("name");
			String content = (String) contentList.get(position).get("contentDesc");
			int status = (Integer) contentList.get(position).get("status");
			String time = (String) contentList.get(position).get("timeDesc");
			String place = (String) contentList.get(position).get("place");
			String date = (String) contentList.get(position).get("date");
			
			ImageView tx = (ImageView)view.findViewById(R.id.item_tx);
			// With no avatar key, an icon is generated from the name; id must parse as an int
			// here, or parseInt throws.
			if(!key.equals("")){
				ShowPictureCache.ImageLoaderCache(context, key, "",tx);
			}else{
				tx.setImageBitmap(FontIcon.getFontIcon(context, 44, 44,name,17,Integer.parseInt(id)));
			}
			
			TextView tv_name = (TextView)view.findViewById(R.id.item_name);
			tv_name.setText(name);
			TextView tv_subject = (TextView)view.findViewById(R.id.item_subject);
			tv_subject.setText("(" + content + ")");
			TextView tv_date = (TextView)view.findViewById(R.id.item_date);
			// Splits the date on '-' and shows its second and third parts followed by the month
			// and day characters, so a value A-B-C shows B月C日; a value with fewer than three parts
			// throws.
			tv_date.setText(date.split("-")[1]+"月"+date.split("-")[2]+"日");
			TextView tv_time = (TextView)view.findViewById(R.id.item_time);
			tv_time.setText(time);
			TextView tv_place = (TextView)view.findViewById(R.id.item_place);
			tv_place.setText(place);
			ImageView icon_place = (ImageView)view.findViewById(R.id.icon_place);
			
			final RelativeLayout layout_btn = (RelativeLayout)view.findViewById(R.id.layout_btn);
			final TextView tv_status = (TextView)view.findViewById(R.id.item_status);
			// Status 0 is what the reject call below sets: the buttons and place icon are hidden,
			// and the place line shows the reason instead.
			if(status == 0){
				tv_status.setText("已拒绝");
				tv_status.setTextColor(Color.rgb(67, 67, 67));
				layout_btn.setVisibility(View.GONE);
				icon_place.setVisibility(View.GONE);
				
				tv_place.setText("拒绝理由："+(String) contentList.get(position).get("reason"));
			}else if(status == 1){
				tv_status.setText("已同意");
				tv_status.setTextColor(Color.rgb(0, 196, 124));
				layout_btn.setVisibility(View.VISIBLE);
				
				final TextView item_btn1 = (TextView)view.findViewById(R.id.item_btn1);
				final TextView item_btn2 = (TextView)view.findViewById(R.id.item_btn2);
				item_btn1.setVisibility(View.GONE);
				item_btn2.setText("取消预约");
				item_btn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						callback.onClick(view, parent, position, item_btn2.getId());
					}
				});
				
			}else if(status == 2){
				tv_status.setText("已过期");
				tv_status.setTextColor(Color.rgb(153, 153, 153));
				layout_btn.setVisibility(View.GONE);
			}else if(status == -1){
				tv_status.setText("待确认");
				tv_status.setTextColor(Color.rgb(255, 38, 38));
				layout_btn.setVisibility(View.VISIBLE);
				
				final TextView item_btn1 = (TextView)view.findViewById(R.id.item_btn1);
				TextView item_btn2 = (TextView)view.findViewById(R.id.item_btn2);
				// Keeps the row view for the response callback, which changes that view in place
				// instead of redrawing the list.
				final View finalConvertView = view;
				item_btn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RequestParams params = new RequestParams();
						params.add("token", CJXCApplication.token);
						params.add("id", (String) contentList.get(position).get("id"));
						params.add("accept", "1");
						HttpUtils.post("appoint/confirm", params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								   String str = HttpUtils.parseString(responseBody);
								   int code = LoginUtils.jsonInt(str,"code");
								   String message = LoginUtils.jsonMessage(str, "message");
								   if(code == 1){
									   // The map is updated as well as the views, so a later
									   // getView for this row draws it as accepted.
									   contentList.get(position).put("status", 1);
									   tv_status.setText("已同意");
									   tv_status.setTextColor(Color.rgb(0, 196, 124));
									   
									   final TextView item_btn1 = (TextView)finalConvertView.findViewById(R.id.item_btn1);
									   final TextView item_btn2 = (TextView)finalConvertView.findViewById(R.id.item_btn2);
									   item_btn1.setVisibility(View.GONE);
									   item_btn2.setText("取消预约");
									   // Rewires the remaining button to the cancel callback,
									   // matching how a status-1 row is built.
									   item_btn2.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												callback.onClick(finalConvertView, parent, position, item_btn2.getId());
												}
											});
									   
								   }else{
									   Utils.showToast(message);
								   }
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Utils.showToast("网络请求失败，请重试");
							}
						});
					}
				});
				item_btn2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						coachReasonDialog = new CoachReasonDialog(context, R.style.NoticeDialog,"是否拒绝该预约？", 
								new CoachReasonDialog.CoachReasonDialogListener() {
							
							@Override
							public void onClick(View v) {
								try{
								if(v.getId() == R.id.btn_confirm){
									RequestParams params = new RequestParams();
									params.add("token", CJXCApplication.token);
									params.add("id", (String) contentList.get(position).get("id"));
									params.add("accept", "0");
									// The reason comes from the static field that the dialog fills
									// from its text box just before calling this listener.
									final String reason = CoachReasonDialog.getReason();
									params.add("reason", reason);
									HttpUtils.post("appoint/confirm", params, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Header[] headers,
												byte[] responseBody) {
											   String str = HttpUtils.parseString(responseBody);
											   int code = LoginUtils.jsonInt(str,"code");
											   String message = LoginUtils.jsonMessage(str, "message");
											   if(code == 1){
												   contentList.get(position).put("status", 0);
												   contentList.get(position).put("reason", reason);
												   notifyDataSetChanged();
												   tv_status.setText("已拒绝");
												   tv_status.setTextColor(Color.rgb(67, 67, 67));
												   layout_btn.setVisibility(View.GONE);
											   }else{
												   Utils.showToast(message);
											   }
										}
										
										@Override
										public void onFailure(int statusCode, Header[] headers,
												byte[] responseBody, Throwable error) {
											Utils.showToast("网络请求失败，请重试");
										}
									});
									// The dialog closes as soon as the request is sent; the
									// response updates the row later on its own.
									coachReasonDialog.dismiss();
								}else if(v.getId() == R.id.btn_cancel){
									coachReasonDialog.dismiss();
								}
								}catch(Exception e){
									e.printStackTrace();
								}
								
							}
						});
						
						// The layout must be set before show, since the dialog's onCreate looks up
						// its title, text box and buttons in it.
						coachReasonDialog.setContentView(R.layout.dialog_coach_reason);
						coachReasonDialog.setCancelable(false);
						coachReasonDialog.show();
					}
				});
				
			}
		}
		return view;
	}
}
