/*
 * Binds a list of string-keyed maps to grid cells, each showing the map's "title" text and an
 * image loaded through ShowPictureCache from its "key" and "bucket" entries. getView builds every
 * cell from scratch, so rows carry nothing between them except the static ossService and OSSKey,
 * which all instances share and each call overwrites.
 */
package com.alvebex.cjxc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.ShowPictureCache;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class FindGridViewAdapter extends BaseAdapter {


	private LayoutInflater mInflater;
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";

	public static OSSService ossService = OSSServiceProvider.getService();
	public static String OSSKey = "";

	ArrayList<HashMap<String, Object>> list;
	Context context;
	private FinalBitmap finalImageLoader;

	/**
	 * The list is stored by reference, not copied, so changes the caller makes to it appear once
	 * the adapter is notified.
	 */
	public FindGridViewAdapter(Context context,ArrayList<HashMap<String, Object>> list) {
		this.list = list;
		this.context = context;
		finalImageLoader = FinalBitmap.create(context);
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
		// getCount is 0 for an empty list, so the framework normally never reaches this branch; it
		// returns null instead of a cell.
		if(list.size() == 0){
			convertView = null;
		}else{
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new cell is inflated on each call and convertView is not reused; the holder is
			// never set as a tag, so it lives only for this call.
			convertView = mInflater.inflate(R.layout.find_gridview_item, null);

			ViewHolder holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.me_gridview_imageview);
			holder.textView = (TextView) convertView.findViewById(R.id.me_gridview_textview);


			holder.textView.setText((String) list.get(position).get("title"));

			OSSKey = (String) list.get(position).get("key") + "@100w_100h_1e_1c_10-2ci.png";
			String bucketName = (String) list.get(position).get("bucket");

			OSSBucket ossBucket = ossService.getOssBucket(bucketName);
			ossService.getOssData(ossBucket, OSSKey).getResourceURL(accessKey,3600);

			ShowPictureCache.ImageLoaderCache(context, (String) list.get(position).get("key"),"@100w_100h_1e_1c_10-2ci.png", holder.imageView);
		}


		return convertView;
	}

	public static class ViewHolder {

		ImageView imageView;
		TextView textView;

	}
}
