/*
 * Binds a list of StudentConsultResult items to rows that each show a student's message and, when
 * answered, the latest reply under it. getView inflates a row only when no recycled view is passed
 * in, caches its child views in a ViewHolder stored as the row's tag, and then fills them from the
 * bean at that position. Avatars come from ShowPictureCache when an image path exists, or else
 * from a generated FontIcon. Two buttons per row start a reply activity with a consult id and then
 * finish the host Activity.
 */
package com.alvebex.cjxc.adapt;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.CoachConsultAddActivity;
import com.alvebex.cjxc.activity.CoachConsultAddAgainReplyActivity;
import com.alvebex.cjxc.bean.StudentConsultReply;
import com.alvebex.cjxc.bean.StudentConsultResult;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CoachHomeConsultAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity context;
	/**
	 * Overwritten with the current bean's id on every getView call, so it holds the id of the most
	 * recently bound row.
	 */
	String id = null;
	private List<StudentConsultResult> list;
	private FinalBitmap finalImageLoader;

	public List<StudentConsultResult> getList() {
		return list;
	}

	public void setList(List<StudentConsultResult> list) {
		this.list = list;
	}

	public CoachHomeConsultAdapter(Activity context,
			List<StudentConsultResult> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		finalImageLoader = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? null : Integer.valueOf(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (list.size() == 0) {
			return null;
		} else {
			ViewHolder viewHolder = null;
			// Recycled rows already carry a ViewHolder as their tag, so findViewById runs only
			// once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_coach_home_consult_listview, null);
				viewHolder = new ViewHolder();
				// 创建
				viewHolder.studentHeadImage = (ImageView) convertView
						.findViewById(R.id.coash_consult_student_headimage);
				viewHolder.studentName = (TextView) convertView
						.findViewById(R.id.coash_consult_student_name);
				viewHolder.studentTime = (TextView) convertView
						.findViewById(R.id.coash_consult_student_time);
				viewHolder.studentContent = (TextView) convertView
						.findViewById(R.id.coash_consult_student_content);
				viewHolder.isReply = (ImageView) convertView
						.findViewById(R.id.coash_consult_student_isReply);
				viewHolder.coashHeadImage = (ImageView) convertView
						.findViewById(R.id.coash_consult_coash_headimg);
				viewHolder.coashName = (TextView) convertView
						.findViewById(R.id.coash_consult_coash_name);
				viewHolder.coashTime = (TextView) convertView
						.findViewById(R.id.coach_consult_coach_time);
				viewHolder.coashContent = (TextView) convertView
						.findViewById(R.id.coash_consult_coash_content);
				viewHolder.CoashRe = (RelativeLayout) convertView
						.findViewById(R.id.coash_consult_coash_re);
				
				viewHolder.agReply = (ImageView) convertView
						.findViewById(R.id.coash_consult_againconsult);
				viewHolder.midLine = (View) convertView.findViewById(R.id.consult_mid_line);
			
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StudentConsultResult bean = this.list.get(position);
			String sname = null;
			String cname = null;
			String simagepath = null;
			String cimagepath = null;
			String stime = null;
			String ctime = null;
			String scontent = null;
			String ccontent = null;
			String isreply = null;
			// 头像key
			String skey = null;
			String ckey = null;
			String ctimeString = null;
			// A null bean leaves every field null, and the isreply checks further down assume a
			// bean was present.
			if (bean != null) {
				id = bean.getId();
				sname = bean.getName();
				simagepath = bean.getImagePath();
				stime = bean.getCreateTime();
				scontent = bean.getContent();
				skey = bean.getsHeadKey();
				isreply = bean.getIsReply();
				
				// The loop overwrites the coach fields on each pass, so only the last reply in the
				// list is displayed.
				if (isreply.equals("1")) {
					ArrayList<StudentConsultReply> replyList = bean.getReply();
					if (replyList != null) {
						for (int q = 0; q < replyList.size(); q++) {
							replyList.get(q).getId();
							cname = replyList.get(q).getName();
							cimagepath = replyList.get(q).getImagePath();
							ckey = replyList.get(q).getcKey();
							ctime = replyList.get(q).getCreateTime();
							ccontent = replyList.get(q).getContent();
						}
					}
				}
			}
			if (sname != null && !sname.equals("")) {
				viewHolder.studentName.setText(sname);
			} else {
				viewHolder.studentName.setText("");
			}
			if (stime != null && !stime.equals("")) {
				 // Drops the first five characters, so a value in the form yyyy-MM-dd HH:mm
				 // becomes MM-dd HH:mm. A non-empty string shorter than five characters throws
				 // StringIndexOutOfBoundsException.
				 ctimeString = stime.substring(5, stime.length());
				viewHolder.studentTime.setText(ctimeString);				
			} else {
				viewHolder.studentTime.setText("");
			}
			if (scontent != null && !scontent.equals("")) {
				viewHolder.studentContent.setText(scontent);
			} else {
				viewHolder.studentContent.setText("");
			}
			if (isreply != null && !isreply.equals("")) {
				// The reply button is visible only for "0" and hidden for any other non-empty
				// value.
				if (isreply.equals("0")) {
					viewHolder.isReply.setVisibility(View.VISIBLE);
				} else {					
					viewHolder.isReply.setVisibility(View.GONE);
				}
			}
			// The cached image is looked up by skey rather than by the path. The path only decides
			// which branch runs, and an empty path is treated like a missing one.
			if (simagepath != null && !simagepath.equals("")) {
				ShowPictureCache.ImageLoaderCache(context, skey,
						"@70-1ci.png", viewHolder.studentHeadImage);
			}
			if (simagepath == null || simagepath.equals("")) {
				// The generated icon is seeded with the bean id parsed as an int, so an id that is
				// not numeric throws NumberFormatException here.
				viewHolder.studentHeadImage.setImageBitmap(FontIcon
						.getFontIcon(context, 31, 31, sname, 10,
								Integer.parseInt(id)));
			}
			// The coach block and the middle divider are shown only when isreply is "1" and hidden
			// otherwise, so a recycled row never shows another item's reply section.
			if (isreply.equals("1")) {
				if (cname != null && !cname.equals("")) {
					viewHolder.coashName.setText(cname);
				} else {
					viewHolder.coashName.setText("");
				}
				if (ctime != null && !ctime.equals("")) {
					 ctimeString = ctime.substring(5, ctime.length());
					viewHolder.coashTime.setText(ctimeString);				
				} else {
					viewHolder.coashTime.setText("");
				}
				if (ccontent != null && !ccontent.equals("")) {
					viewHolder.coashContent.setText(ccontent);
				} else {
					viewHolder.coashContent.setText("");
				}
				if (cimagepath != null && !cimagepath.equals("")) {
					ShowPictureCache.ImageLoaderCache(context, ckey,
							"@70-1ci.png", viewHolder.coashHeadImage);
				}
				if (cimagepath == null || cimagepath.equals("")) {
					// This icon uses the FontIcon overload without an id argument, unlike the
					// student avatar above.
					viewHolder.coashHeadImage.setImageBitmap(FontIcon
							.getFontIcon(context, 31, 31, cname, 10));
				}
				viewHolder.CoashRe.setVisibility(View.VISIBLE);
				viewHolder.midLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.CoashRe.setVisibility(View.GONE);
				viewHolder.midLine.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind so that they capture this row's position. Each
			// one starts the next screen with a consultId extra and then finishes the host
			// Activity.
			viewHolder.isReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CoachConsultAddActivity.class);
					intent.putExtra("consultId", list.get(position).getId());
					context.startActivity(intent);
					context.finish();

				}
			});
			viewHolder.agReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CoachConsultAddAgainReplyActivity.class);
					// Sends the id of the first reply, while the row displays the last one. It
					// needs a reply list with at least one entry, or get(0) throws.
					intent.putExtra("consultId", list.get(position).getReply().get(0).getId());
					list.get(position).getReply().get(0).getId();
					context.startActivity(intent);
					context.finish();

				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row so that recycled rows can be refilled without further
	 * lookups.
	 */
	public static class ViewHolder {

		RelativeLayout CoashRe;
		ImageView studentHeadImage;
		TextView studentName;
		TextView studentTime;
		TextView studentContent;
		ImageView isReply;
		ImageView coashHeadImage;
		TextView coashName;
		TextView coashTime;
		TextView coashContent;
		ImageView agReply;
		View midLine;
	}

}
