/*
 * Binds a list of row maps, built from a rank JSON array, to item_coach_ranking rows. Each map
 * holds string values under rank, id, name, learningTime, remainingTime, timeout and key. getView
 * reads these values by key and casts them to String, so a missing rank or key, or a non-string
 * value, fails when the row is shown.
 */
package com.alvebex.cjxc.activity.me.RankingList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.HashMap;
import java.util.List;

public class CoachRankingAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<HashMap<String, Object>> list;
	private Context context;

	public CoachRankingAdapter(Context context,
			List<HashMap<String, Object>> list) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a new row.
		View view = mInflater.inflate(R.layout.item_coach_ranking, null);

		TextView tv_rank = (TextView) view.findViewById(R.id.item_rank);
		// rank must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
		// Ranks 1 to 3 get a badge background and no text; any other rank, such as 4, is shown as
		// the text "4".
		int rank = Integer.parseInt((String) list.get(position).get("rank"));
		if (rank == 1) {
			tv_rank.setBackgroundResource(R.drawable.xstj_icon_1);
		} else if (rank == 2) {
			tv_rank.setBackgroundResource(R.drawable.xstj_icon_2);
		} else if (rank == 3) {
			tv_rank.setBackgroundResource(R.drawable.xstj_icon_3);
		} else {
			tv_rank.setText(rank + "");
		}
		((TextView) view.findViewById(R.id.ranking_name)).setText((String) list.get(
				position).get("name"));
		((TextView) view.findViewById(R.id.item_learningTime)).setText((String) list
				.get(position).get("learningTime"));
		((TextView) view.findViewById(R.id.item_remainingTime)).setText((String) list
				.get(position).get("remainingTime"));
		((TextView) view.findViewById(R.id.item_timeout)).setText((String) list.get(
				position).get("timeout"));
		// 有头像 key 时加载头像，否则按姓名生成文字图标
		ImageView tx = (ImageView) view.findViewById(R.id.ranking_tx);
		String key = (String) list.get(position).get("key");
		// key must not be null. A non-empty key loads the picture through ShowPictureCache. An
		// empty key instead builds a bitmap with FontIcon from the name and a number taken from
		// id.
		if (!key.equals("")) {
			ShowPictureCache.ImageLoaderCache(context, key, "", tx);
		} else {
			String name = (String) list.get(position).get("name");
			String id = (String) list.get(position).get("id");
			// An empty id gives 0; any other id must parse as an integer, or NumberFormatException
			// is thrown.
			int posi = 0;
			if (!id.equals("")) {
				posi = Integer.parseInt(id);
			}
			Bitmap bitmap = FontIcon.getFontIcon(context, 47, 47, name, 17,
					posi);
			tx.setImageBitmap(bitmap);
		}
		return view;
	}
}
