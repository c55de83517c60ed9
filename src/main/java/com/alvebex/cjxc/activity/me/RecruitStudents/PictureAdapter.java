/*
 * The picture strip (HorizontalListView) of a recruitment package: one square cell per OSS image
 * key, loaded through ShowPictureCache. LocalPictureAdapter shows local files in the same cells by
 * overriding showPicture.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.List;

public class PictureAdapter extends BaseAdapter {

	protected Context context;
	private List<String> list;

	public PictureAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_picture, null);
		}
		showPicture(list.get(position), (ImageView) convertView.findViewById(R.id.img_picture));
		return convertView;
	}

	/** Loads the picture named by item (here an OSS key) into the cell. */
	protected void showPicture(String item, ImageView imageView) {
		ShowPictureCache.ImageLoaderCache(context, item, "", imageView);
	}
}
