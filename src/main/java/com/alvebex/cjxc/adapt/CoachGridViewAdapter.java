/*
 * Shows the thumbnail URLs of one post as square grid cells inside a MyGridView. A cell is a third
 * of the screen width less 99 dp, as the list adapters size the grid; a post with a single image
 * (imgNum "1") gets one cell twice that size. The key list is accepted with the URLs, but the cells
 * only need the URLs; the gallery opened on a tap gets its paths from the list adapter.
 */
package com.alvebex.cjxc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.model.KeyBean;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CoachGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;
	/** Side of a cell in pixels. */
	private int size;

	public CoachGridViewAdapter(Context context, ArrayList<String> list,
			String imgNum, List<KeyBean> keyBeanList) {
		this.context = context;
		this.list = list;
		size = (context.getResources().getDisplayMetrics().widthPixels - SysUtils
				.Dp2Px(context, 99)) / 3;
		if ("1".equals(imgNum)) {
			size = size * 2;
		}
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coach_grid_view, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.img_picture);
		ShowPictureCache.ImageLoaderCache(context, list.get(position), image);
		return convertView;
	}
}
