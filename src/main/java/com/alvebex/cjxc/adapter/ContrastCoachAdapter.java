/*
 * Lists the coaches picked for comparison, each with a photo or a generated name icon, a name and
 * a delete button. A delete removes the coach from the in-memory list and from local storage
 * through TContrastCoachDao, then redraws, so the list and the store stay in step.
 */
package com.alvebex.cjxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.bean.Avatar;
import com.alvebex.cjxc.bean.TContrastCoach;
import com.alvebex.cjxc.dao.TContrastCoachDao;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.RoundImageView;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.ArrayList;

public class ContrastCoachAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TContrastCoach> list;

	public ContrastCoachAdapter(Context context, ArrayList<TContrastCoach> list) {
		this.context = context;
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

		ViewHolder viewHolder = null;
		final TContrastCoach model = list.get(position);

		// A row is inflated and its views looked up only once, then reused through the tag when
		// the list recycles it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contrast_coach, null);
			viewHolder = new ViewHolder();

			viewHolder.imgIcon = (RoundImageView) convertView.findViewById(R.id.img_coach);
			viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
			viewHolder.txtCoach = (TextView) convertView.findViewById(R.id.txt_coach);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Avatar avatar = new Avatar();
		avatar.setBucket(model.getBucket());
		avatar.setKey(model.getKey());
		avatar.setWidth("162");
		FileNetworkUtils.getImageUrlByWidth(avatar);
		// An empty key means there is no photo, so a 54x54 icon is drawn from the coach's name
		// instead. getKey must not return null, or equals throws.
		if(!model.getKey().equals("")){
			ShowPictureCache.ImageLoaderCache(context, model.getKey(), "", viewHolder.imgIcon);
		}else{
			viewHolder.imgIcon.setImageBitmap(FontIcon.getFontIcon(context, 54, 54, model.getName(), 17));
		}
		viewHolder.txtCoach.setText(model.getName());
		// The listener is rebound on every bind with this row's model, so a recycled row deletes
		// the coach it currently shows.
		viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by object, taking out the first element equal to this model.
				list.remove(model);
				new TContrastCoachDao(context).delete(model);
				// Redraws only after both the list and the store have dropped the coach.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		RoundImageView imgIcon;
		ImageView imgDelete;
		TextView txtCoach;

	}

}
