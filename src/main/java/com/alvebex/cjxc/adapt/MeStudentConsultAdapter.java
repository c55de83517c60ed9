/*
 * Lists a student's consultations from StudentConsultResult beans: each row shows the consultation
 * time and content and either the coach's name or, when getIsReply is "1", a reply block with the
 * reply's name, time, text and a head image. Views are recycled through a holder kept in the row's
 * tag. Tapping the reply block or the coach name opens MyCoachViewActivity with the row's coach id
 * in the "id" extra. setList swaps the backing list without notifying, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.alvebex.cjxc.adapt;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.me.MyCoach.MyCoachViewActivity;
import com.alvebex.cjxc.bean.StudentConsultReply;
import com.alvebex.cjxc.bean.StudentConsultResult;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MeStudentConsultAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * Shared by all rows and overwritten with the current bean's replies on each bind.
	 */
	List<StudentConsultReply> replyList = null;

	private List<StudentConsultResult> list;
	private Activity context;
	private FinalBitmap finalImageLoader;

	public MeStudentConsultAdapter(Activity context, List<StudentConsultResult> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		finalImageLoader = FinalBitmap.create(context);
	}

	public List<StudentConsultResult> getList() {
		return list;
	}

	public void setList(List<StudentConsultResult> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? null : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With an empty list getCount is 0, so this null return is normally not reached.
		if(list.size() == 0){
			convertView = null;
		}else{
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mefragment_student_consult_listview, null);
				holder = new ViewHolder();
				holder.studentTime = (TextView) convertView.findViewById(R.id.coash_consult_coash_uptime);
				holder.studentContent = (TextView) convertView.findViewById(R.id.coash_consult_coash_upcontent);
				holder.coashNameText = (TextView) convertView.findViewById(R.id.coashname_text);
				holder.coashNameLn = (LinearLayout) convertView.findViewById(R.id.coashname_ln);

				holder.coashHeadImage = (ImageView) convertView.findViewById(R.id.coash_consult_coash_headimg);
				holder.coashName = (TextView) convertView.findViewById(R.id.coash_consult_coash_name);
				holder.coashTime = (TextView) convertView.findViewById(R.id.coach_consult_coach_time);
				holder.coashContent = (TextView) convertView.findViewById(R.id.coash_consult_coash_content);
				holder.CoashRe = (RelativeLayout) convertView.findViewById(R.id.coash_consult_coash_re);
				holder.midLine = convertView.findViewById(R.id.consult_mid_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StudentConsultResult bean = list.get(position);
			String stime = null;
			String scontent = null;
			String coashName = null;
			if (bean != null) {
				bean.getName();
				bean.getImagePath();
				stime = bean.getCreateTime();
				scontent = bean.getContent();
				bean.getCoashId();

				String isreply = bean.getIsReply();
				coashName = bean.getCoashName();
				bean.getsHeadKey();
				// getIsReply must not return null here; "1" shows the reply block and hides the
				// plain coach-name line, and any other value does the reverse.
				if (isreply.equals("1")) {
					replyList = bean.getReply();

					holder.CoashRe.setVisibility(View.VISIBLE);
					holder.coashNameLn.setVisibility(View.GONE);

					if (replyList != null) {
						// Every reply writes to the same views, so for each field the last reply
						// with a non-empty value wins; with two replies whose names are "A" and
						// "", the row shows "A".
						for (int q = 0; q < replyList.size(); q++) {

							String cname = replyList.get(q).getName();
							replyList.get(q).getImagePath();
							String ctime = replyList.get(q).getCreateTime();
							String ccontent = replyList.get(q).getContent();
							String ckey = replyList.get(q).getcKey();

							if (cname != null && !cname.equals("")) {
								holder.coashName.setText(cname);
							}

							if (ctime != null && !ctime.equals("")) {
								// Keeps indices 5 to 9 of the time string, so a non-empty ctime
								// shorter than 10 characters throws.
								String ctimeString = ctime.substring(5, 10);
								holder.coashTime.setText(ctimeString);
							}

							if (ccontent != null && !ccontent.equals("")) {
								holder.coashContent.setText(ccontent);
							}
							if (ckey != null && !ckey.equals("")) {
								ShowPictureCache.ImageLoaderCache(context, ckey,"@70-1ci.png", holder.coashHeadImage);
							}

							if (ckey == null || ckey.equals("")) {
								// Without a reply image key, a 31 by 31 FontIcon bitmap built from
								// the consultation's coach name is shown in place of a photo.
								holder.coashHeadImage.setImageBitmap(FontIcon.getFontIcon(context, 31, 31, coashName, 10));
							}
						}
					}
				}else {
					holder.CoashRe.setVisibility(View.GONE);
					holder.coashNameLn.setVisibility(View.VISIBLE);
				}
			}

			// A blank value clears the text view, so a recycled row does not keep its old text.
			if (coashName != null && !coashName.equals("")) {
				holder.coashNameText.setText(coashName);
			} else {
				holder.coashNameText.setText("");
			}

			if (stime != null && !stime.equals("")) {
				String studentTime = stime.substring(5, 10);
				holder.studentTime.setText(studentTime);
			} else {
				holder.studentTime.setText("");
			}

			if (scontent != null && !scontent.equals("")) {
				holder.studentContent.setText(scontent);
			} else {
				holder.studentContent.setText("");
			}

			// Listeners are set again on every bind so they capture this row's position; list.get
			// runs at click time, so after setList the click reads the new list at that index.
			holder.CoashRe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyCoachViewActivity.class);
					intent.putExtra("id", list.get(position).getCoashId());
					context.startActivity(intent);

				}
			});
			holder.coashNameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyCoachViewActivity.class);
					intent.putExtra("id", list.get(position).getCoashId());
					context.startActivity(intent);

				}
			});
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView coashHeadImage;
		TextView studentTime;
		TextView studentContent;
		TextView coashName;
		TextView coashTime;
		TextView coashContent;
		TextView coashNameText;
		RelativeLayout CoashRe;
		LinearLayout coashNameLn;
		View midLine;
	}
}
