/*
 * Renders each search result row from the maps built by StudentSearchActivity, using the keys key,
 * userId, name, phone and sex. getView inflates a new row on every call, fills in the avatar,
 * name, phone and sex icon, and returns it.
 */
package com.alvebex.cjxc.activity.homepage.Student;

import android.content.Context;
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

public class StudentSearchAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> list;
	private LayoutInflater mInflater;

	public StudentSearchAdapter(Context context,
			List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list belongs to the caller; the activity swaps in a new adapter rather than changing
		// this list in place.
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
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is never reused; each call inflates a new row.
		convertView = mInflater.inflate(R.layout.item_mail_list_student, null);

		ImageView icon = (ImageView) convertView.findViewById(R.id.img_icon);
		// Without an avatar key, draw a generated icon from the name
		if (!(((String)list.get(position).get("key")).equals(""))){
			String key = (String) list.get(position).get("key");
			ShowPictureCache.ImageLoaderCache(context, key, "", icon);
		} else {
			String UserId = (String) list.get(position).get("userId");
			// With no key and no userId, the icon keeps the layout's image. Otherwise userId is
			// parsed as an int and passed with the name to FontIcon.
			if (UserId != null && !UserId.equals("")) {
				int id = Integer.parseInt(UserId);
				String name = (String) list.get(position).get("name");
				icon.setImageBitmap(FontIcon.getFontIcon(context, 43, 43, name,
						17, id));
			}
		}

		TextView name = (TextView) convertView.findViewById(R.id.txt_name);
		name.setText((String) list.get(position).get("name"));

		TextView tv_phone = (TextView) convertView.findViewById(R.id.txt_phone);
		tv_phone.setText((String) list.get(position).get("phone"));
		
		//性别
		ImageView imgSex = (ImageView) convertView.findViewById(R.id.img_sex);
		String sex = (String) list.get(position).get("sex");
		// Only an exact match with the male string picks the male icon; any other value shows the
		// female one.
		if (sex.equals(context.getResources().getString(R.string.male))) {
			imgSex.setImageResource(R.drawable.xy_icon_nan);
		} else {
			imgSex.setImageResource(R.drawable.xy_icon_nv);
		}
		
		return convertView;
	}

}
