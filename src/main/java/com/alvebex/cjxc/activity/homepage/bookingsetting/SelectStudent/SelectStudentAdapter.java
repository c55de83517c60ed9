/*
 * The grouped student list of ScheduleSelectStudentActivity. studentList holds header maps and
 * student maps in display order; a map that is also in titleList is a header and shows its
 * "title". A student row shows the avatar by "key" (or a font icon from the name), the name and a
 * tick: click1 when the status map stored under its userId in saveSelectList.get(0) has status 1,
 * else click2. The lists are the caller's, so status changes show after notifyDataSetChanged.
 */
package com.alvebex.cjxc.activity.homepage.bookingsetting.SelectStudent;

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

public class SelectStudentAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> titleList;
	private List<HashMap<String, Object>> studentList;
	private List<HashMap<String, Object>> saveSelectList;

	public SelectStudentAdapter(Context context, List<HashMap<String, Object>> titleList,
			List<HashMap<String, Object>> studentList,
			List<HashMap<String, Object>> saveSelectList) {
		this.context = context;
		this.titleList = titleList;
		this.studentList = studentList;
		this.saveSelectList = saveSelectList;
	}

	@Override
	public int getCount() {
		return studentList.size();
	}

	@Override
	public Object getItem(int position) {
		return studentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> map = studentList.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Headers and students use different layouts, so each row is inflated afresh.
		if (titleList.contains(map)) {
			View view = inflater.inflate(R.layout.item_mail_list_word, null);
			((TextView) view.findViewById(R.id.txt_word)).setText((String) map.get("title"));
			return view;
		}
		View view = inflater.inflate(R.layout.item_select_student, null);
		String name = (String) map.get("name");
		String key = (String) map.get("key");
		ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
		if (key != null && !key.equals("")) {
			ShowPictureCache.ImageLoaderCache(context, key, "", imgIcon);
		} else {
			imgIcon.setImageBitmap(FontIcon.getFontIcon(context, 43, 43, name, 17));
		}
		((TextView) view.findViewById(R.id.txt_name)).setText(name);
		HashMap<String, Object> status = (HashMap<String, Object>) saveSelectList.get(0).get(
				map.get("userId"));
		((ImageView) view.findViewById(R.id.item_select_student_point)).setImageResource(
				Integer.valueOf(1).equals(status.get("status")) ? R.drawable.click1 : R.drawable.click2);
		return view;
	}
}
