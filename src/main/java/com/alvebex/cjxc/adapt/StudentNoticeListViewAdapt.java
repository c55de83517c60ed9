/*
 * Adapts rows held as HashMaps into the student notice item layout, showing the title, content,
 * name, a collect star, and head and content images loaded from signed OSS URLs through
 * ImageLoader. imageList is read at the same position as list, so it needs at least as many
 * entries. Tapping the gray star calls postCollect to add a collection, and tapping the
 * highlighted star calls postCollect1 to cancel it. Both post to URLUtils.POST_CollectAdd with the
 * row's id and only log the reply.
 */
package com.alvebex.cjxc.adapt;

import android.content.Context;
import android.util.Log;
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
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentNoticeListViewAdapt extends BaseAdapter {
	
	/**
	 * Parallel to list by index; each entry may carry an "imageKey" for the row's content image.
	 */
	private ArrayList<HashMap<String, Object>> imageList;
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	
	private List<HomeListChlid> homeListChlids;	
	//OSS云端

		public static OSSService ossService = OSSServiceProvider.getService();
		final static String accessKey = "YOUR_OSS_ACCESS_KEY";
		/**
		 * Static, so every adapter instance overwrites these keys on each getView; they hold only
		 * the most recently built object names.
		 */
		public static String OSSKey = "";
		public static String OSSKey1 = "";
		
		//ImageLoader图片加载类
		private ImageLoader mImageLoader;
		private ImageLoader mImageLoader1;
	/**
	 * Stores references to both lists without copying them; the inflater is fetched later, when
	 * getView first inflates a row.
	 */
	public StudentNoticeListViewAdapt(Context context,ArrayList<HashMap<String, Object>> list,ArrayList<HashMap<String, Object>> imageList) {
		this.mContext = context;
		this.list = list;
		this.imageList=imageList;
		// Both loaders come from ImageLoader.getInstance(), so head and content images go through
		// the same shared loader.
		mImageLoader = ImageLoader.getInstance();
        mImageLoader1 = ImageLoader.getInstance();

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

	/**
	 * Row maps read by getView and by both post methods, by position.
	 */
	private ArrayList<HashMap<String, Object>> list;

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHoler viewHoler;
		// New rows are inflated and their views looked up once; recycled rows reuse the ViewHoler
		// stored in the tag.
		if (convertView == null) {
			viewHoler= new ViewHoler();
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_student_notice_listview, null);
			viewHoler.titleTv=(TextView) convertView.findViewById(R.id.student_notice_title);
			viewHoler.contentTv=(TextView) convertView.findViewById(R.id.student_notice_content);
			viewHoler.timeTv=(TextView) convertView.findViewById(R.id.student_notice_time);
			viewHoler.headImage=(ImageView) convertView.findViewById(R.id.student_notice_headimage);
			viewHoler.nameTv = (TextView) convertView
					.findViewById(R.id.student_notice_name);
			viewHoler.starImagehui = (ImageView) convertView
					.findViewById(R.id.student_notice_star_hui);
			viewHoler.startImage= (ImageView) convertView
					.findViewById(R.id.student_notice_star);
			viewHoler.contentImage = (ImageView) convertView
					.findViewById(R.id.student_notice_content_image);
			convertView.setTag(viewHoler);
		}else{
			viewHoler=(ViewHoler) convertView.getTag();
		}
		viewHoler.titleTv.setText((String) list.get(position).get("title"));
		viewHoler.contentTv.setText((String) list.get(position).get("content"));
		viewHoler.nameTv.setText((String) list.get(position).get("name"));
		
		String s = (String) list.get(position).get("createTime");
		
		
		// An "isCollect" of "1" shows the highlighted star and any other value shows the gray one;
		// a missing value throws NullPointerException.
		if (((String) list.get(position).get("isCollect")).equals("1")) {
			viewHoler.starImagehui.setVisibility(View.GONE);
			viewHoler.startImage.setVisibility(View.VISIBLE);
		} else {
			viewHoler.startImage.setVisibility(View.GONE);
			viewHoler.starImagehui.setVisibility(View.VISIBLE);
		}
		// Builds the object name from the row's "key" plus a fixed suffix; a null key becomes the
		// text "null" through string concatenation.
		OSSKey = (String) list.get(position).get("key")+"@100w_100h_1o_2e_10-2ci.png";
		String bucketName = "supercar";
		OSSBucket sampleBucket = ossService.getOssBucket(bucketName);//根据名称创建bucket

		String url = ossService.getOssData(sampleBucket, OSSKey).getResourceURL(accessKey,3600);//签名url 3600表示签名的过期时间
		mImageLoader.displayImage(url, viewHoler.headImage);
	
		
		// The content image is requested only when the matching imageList entry has an "imageKey";
		// otherwise a recycled row's old picture is cleared.
		if(imageList.get(position).get("imageKey")!=null){
			OSSKey1 = (String) imageList.get(position).get("imageKey")+"@100w_100h_1o_2e_10-2ci.png";
			String bucketName1 = "supercar";
			OSSBucket sampleBucket1 = ossService.getOssBucket(bucketName1);//根据名称创建bucket

			String url1= ossService.getOssData(sampleBucket1, OSSKey1).getResourceURL(accessKey,3600);//签名url 3600表示签名的过期时间
			mImageLoader1.displayImage(url1, viewHoler.contentImage);
			
		} else {
			viewHoler.contentImage.setImageDrawable(null);
		}
		// Listeners are rebound on every getView and capture this position, so a recycled row
		// posts for the row it now shows.
		final ViewHoler finalViewHoler= viewHoler;
		viewHoler.starImagehui.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The star and the row's isCollect flip immediately, and nothing in the request's
				// result flips them back.
				finalViewHoler.starImagehui.setVisibility(View.GONE);
				finalViewHoler.startImage.setVisibility(View.VISIBLE);
				list.get(position).put("isCollect", "1");
				postCollect(position);
			}
		});
		viewHoler.startImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finalViewHoler.startImage.setVisibility(View.GONE);
				finalViewHoler.starImagehui.setVisibility(View.VISIBLE);
				list.get(position).put("isCollect", "0");
				postCollect1(position);
				
			}
		});
		
		
			
		
		
		return convertView;
	}
	public class  ViewHoler{
		 TextView titleTv;
		 TextView contentTv;
		 TextView timeTv;
		 ImageView headImage;
		 TextView nameTv;
		 ImageView contentImage;
		 ImageView starImagehui;
		 ImageView startImage;
	}
	
	//收藏功能
public void postCollect(int postion) {
		
		// Adds a collection: sends busType "2", the row's id as text and the stored accessToken,
		// with no isCancel parameter.
		String url = URLUtils.POST_CollectAdd;
		RequestParams params = new RequestParams();
		// String.valueOf turns a missing id into "null" instead of throwing.
		String busId=String.valueOf(list.get(postion).get("id"));
		String busType="2";
		
		String token=LoginPreferencesUtils.selectValue(mContext,"accessToken");
		params.put("token", token);
		params.put("busType", busType);
		params.put("busId", busId);
		AsyncHttpClient httpClient = new AsyncHttpClient();// 创建AsyncHttpClient对象
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply's message is only logged; a null body is ignored with no feedback.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
						Log.i("message123123", message);
		
								
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				// Failures are only logged as well, so the user sees no error and the star stays
				// as tapped.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
						Log.i("message123123", message);
				
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		// 3.执行请求访问并获取数据
		httpClient.post(url, params, httpResponseHandler);

	}

//取消收藏
public void postCollect1(int postion) {
	
	// Same endpoint and busType as postCollect, plus isCancel "1" to remove the collection.
	String url = URLUtils.POST_CollectAdd;
	RequestParams params = new RequestParams();
	String busId=String.valueOf(list.get(postion).get("id"));
	String busType="2";
	String isCancel="1";
	String token=LoginPreferencesUtils.selectValue(mContext,"accessToken");
	params.put("busType", busType);
	params.put("busId", busId);
	params.put("isCancel", isCancel);
	params.put("token", token);
	AsyncHttpClient httpClient = new AsyncHttpClient();// 创建AsyncHttpClient对象
	AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The handlers mirror postCollect: parsed replies are logged under the same tag and
			// null bodies are ignored.
			if (responseBody != null) {
				try {
					String result = new String(responseBody, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					Log.i("message123123", message);
			
							
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			
			if (responseBody != null) {
				try {
					String result = new String(responseBody, "utf-8");
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					Log.i("message123123", message);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}

	};
	// 3.执行请求访问并获取数据
	httpClient.post(url, params, httpResponseHandler);

}



}
