/*
 * Binds notice entries, each a map of strings, to list rows showing a title, content, a recipient
 * list, a shortened time and a head image. getView reuses recycled rows through the ViewHoler tag.
 * It builds an object key from the entry's "key" value, asks the OSS service for that object's
 * resource URL, and hands the URL to the Universal Image Loader singleton for display. The OSS
 * service and the last-built key are static, so they are shared by every adapter instance.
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
import com.alvebex.cjxc.model.HomeListModel.HomeListChlid;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoachNoticeListViewAdapt extends BaseAdapter {
	  static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	    private ArrayList<HashMap<String, Object>> list;
		private LayoutInflater mInflater;
		private Context mContext;
		private  ImageLoader mImageLoader;
		public static OSSService ossService = OSSServiceProvider.getService();
		/**
		 * Overwritten on each getView call with the key of the row being bound, so it always
		 * reflects the most recent row.
		 */
		public static String OSSKey = "";//OSS上的文件名字
		private ArrayList<HashMap<String, Object>> imageList;
		private List<HomeListChlid> homeListChlids;
	  /**
	   * mInflater is not set here; getView fetches it from the context when it inflates a row.
	   */
	  public  CoachNoticeListViewAdapt ( Context context, ArrayList<HashMap<String, Object>> list,ArrayList<HashMap<String, Object>> imageList) {
		  this.mContext = context;
		  this.list = list;
		  this.imageList=imageList;
		  this.mImageLoader=ImageLoader.getInstance();
		  mImageLoader=ImageLoader.getInstance();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHoler viewHoler ;
			if(convertView==null){
				viewHoler = new ViewHoler();
				mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		convertView = mInflater.inflate(R.layout.item_coach_notice_listview, null); 
	    	    viewHoler.titleTv=(TextView) convertView.findViewById(R.id.coash_notice_title);
	    	    viewHoler.contentTv=(TextView) convertView.findViewById(R.id.coash_notice_content);
	    	    viewHoler.timeTv=(TextView) convertView.findViewById(R.id.coash_notice_time);
	    	    viewHoler.headImage=(ImageView) convertView.findViewById(R.id.coash_notice_headimage);
	    	    viewHoler.studentList=(TextView) convertView.findViewById(R.id.coash_notice_studentList);
	    	    convertView.setTag(viewHoler);  
			}else{
				viewHoler = (ViewHoler)convertView.getTag();
			}
	    
			// Each map is read by the keys "title", "content", "createTime", "students" and "key",
			// and each value is cast to String.
			viewHoler.titleTv.setText((String)list.get(position).get("title"));
			viewHoler.contentTv.setText((String)list.get(position).get("content"));
			String time=(String)list.get(position).get("createTime");
			String studentsList=((String)list.get(position).get("students"));
			if (studentsList!=null && !studentsList.equals("")) {
			// Removes the last character of the recipient string, so "A,B," becomes "A,B".
			viewHoler.studentList.setText(studentsList.substring(0, studentsList.length()-1));
			}else{
		    viewHoler.studentList.setText("暂无");
			}
			// The image suffix is appended to the entry's key; a missing "key" value becomes the
			// text "null" in front of the suffix.
			OSSKey =(String)list.get(position).get("key")+"@100w_100h_1o_2e_10-2ci.png";
			String bucketName = "supercar";
			final OSSBucket sampleBucket = ossService.getOssBucket(bucketName);
			String url=ossService.getOssData(sampleBucket, OSSKey).getResourceURL(accessKey, 3600); 
			mImageLoader.displayImage(url,viewHoler.headImage);
			// Keeps characters 2 through 9, turning yyyy-MM-dd... into yy-MM-dd. A null time or
			// one shorter than ten characters throws here.
			viewHoler.timeTv.setText(time.substring(2,10));
			return convertView;
	}
	/**
	 * Caches the five child views of one notice row.
	 */
	public   class ViewHoler{
	    TextView titleTv;
	    TextView contentTv;
	    TextView studentList;
	    ImageView  headImage;
	    TextView timeTv;
    }

}
