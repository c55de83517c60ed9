/*
 * Binds a list of StudentDriverSkillBean rows into the item_student_notice_listview layout,
 * reusing inflated rows through ViewHolder tags. For each row, getView fills in the name, title,
 * date, truncated content, a head image and a two-state star. It hands any comma-separated content
 * images to initInfoImages, which sizes a MyGridView from the image count and opens
 * TestGalleryActivity on a tap. Tapping a star flips the icons at once, then stores the row id and
 * a cancel flag in the id and isCancel fields, which postCollect reads when it posts to
 * URLUtils.POST_CollectAdd; so those fields must be set before each call.
 */
package com.alvebex.cjxc.adapt;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.photo.TestGalleryActivity;
import com.alvebex.cjxc.bean.StudentDriverSkillBean;
import com.alvebex.cjxc.model.KeyBean;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.alvebex.cjxc.utils.ShowPictureCache;
import com.alvebex.cjxc.utils.SysUtils;
import com.alvebex.cjxc.utils.URLUtils;
import com.alvebex.cjxc.view.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDriverSkillListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	 /**
	  * Side length in pixels of one grid image cell, computed once in the constructor and used by
	  * initInfoImages to size the grid.
	  */
	 private int wh;
	 private Activity context;
	 private List<StudentDriverSkillBean> list;
	 private FinalBitmap finalImageLoader;
	 /**
	  * Holds only the grid adapter from the most recent initInfoImages call; binding each row
	  * replaces it.
	  */
	 private CoachGridViewAdapter nearByInfoImgsAdapter;

	 public StudentDriverSkillListViewAdapter(Activity context,List<StudentDriverSkillBean> list) {
		  mInflater = LayoutInflater.from(context);
		  this.context=context;
		  // Screen width minus 99dp, split into three cells; for example, a width of 1080 px with
		  // Dp2Px giving 297 yields (1080 - 297) / 3 = 261.
		  this.wh = (SysUtils.getScreenWidth(context) - SysUtils.Dp2Px(context, 99)) / 3;
		  this.list = list;
		  finalImageLoader = FinalBitmap.create(context);
	 }

	 public List<StudentDriverSkillBean> getList() {
		 return list;
	 }

	 /**
	  * Only swaps the reference; the list view redraws with the new rows only after
	  * notifyDataSetChanged is called on this adapter.
	  */
	 public void setList(List<StudentDriverSkillBean> list) {
		 this.list = list;
	 }
	  @Override
	  public int getCount() {
		   return list == null ? 0 : list.size();
	  }
	  @Override
	  public Object getItem(int arg0) {
		   return list == null ? null : list.get(arg0);
	  }
	  @Override
	  public long getItemId(int arg0) {
		   return list == null ? null : arg0;
	  }
	  static class ViewHolder {
		   TextView title;
		   TextView time;
		   TextView content;
		   ImageView headimage;
		   MyGridView iamges;
		   TextView name;
		   RelativeLayout rl4;
		   ImageView starImagehui;
		   ImageView startImage;
	  }
	  /**
	   * Row id and cancel flag of the last star tap, shared by every row; the click handlers write
	   * both immediately before calling postCollect, which reads them.
	   */
	  private String id=null;
	  private String isCancel="0";
	 @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(list.size()==0){
			return null;
		}else{
			// Views are inflated and looked up only for a new row; a recycled row brings its
			// ViewHolder back through the tag set below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_student_notice_listview, null);
				holder = new ViewHolder();
				holder.headimage = (ImageView) convertView
						.findViewById(R.id.student_notice_headimage);
				holder.title = (TextView) convertView
						.findViewById(R.id.student_notice_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.student_notice_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.student_notice_content);
				holder.rl4 = (RelativeLayout) convertView.findViewById(R.id.rl4_student);
				holder.iamges = (MyGridView) convertView
						.findViewById(R.id.gv_images_student);
				holder.name = (TextView) convertView
						.findViewById(R.id.student_notice_name);	
				holder.starImagehui = (ImageView ) convertView
						.findViewById(R.id.student_notice_star_hui);
				holder.startImage = (ImageView ) convertView
						.findViewById(R.id.student_notice_star);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StudentDriverSkillBean bean = list.get(position);
			String name = null;
			String time = null;
			String content = null;
			String contentimage = null;
			String title = null;
			String headpath = null;
			String star = null;
			String detailheadpath = null;
			String contype = null;
			String headKey=null;
			List<KeyBean> keyBeanList = null;
			if (bean != null) {
				title = bean.getTitle();
				time = bean.getTime();
				content = bean.getContent();
				headpath = bean.getHeadImage();
				contype = bean.getConType();
				name = bean.getName();
				star = bean.getStar();
				headKey=bean.getHeadKey();
				contentimage = bean.getContentImage();
				detailheadpath = bean.getDetailImage();
				keyBeanList = bean.getKeyBeanList();
			}
			// Empty values clear the text, so a recycled row does not keep the previous row's
			// name or title.
			if (name != null && !name.equals("")) {
				holder.name.setText(name);
			} else {
				holder.name.setText("");
			}
			
			// A star value of "1" shows the highlighted star and anything else shows the gray one;
			// a null or empty value also shows the gray one.
			if (star != null && !star.equals("")) {
				if(star.equals("1")){
					holder.starImagehui.setVisibility(View.GONE);
					holder.startImage.setVisibility(View.VISIBLE);
				}else{
					holder.startImage.setVisibility(View.GONE);
					holder.starImagehui.setVisibility(View.VISIBLE);
				}
			} else {
				holder.startImage.setVisibility(View.GONE);
				holder.starImagehui.setVisibility(View.VISIBLE);
			}
			
			if (title != null && !title.equals("")) {
				holder.title.setText(title);
			} else {
				holder.title.setText("");
			}
			// 设置详情图片
			if (contentimage != null && !contentimage.equals("")) {
				// The image area is shown only when contentimage is non-empty; initInfoImages
				// splits it on commas into one grid cell per entry.
				holder.rl4.setVisibility(View.VISIBLE);
				initInfoImages(holder.iamges, contentimage, detailheadpath,
						keyBeanList);
			}else{
				holder.rl4.setVisibility(View.GONE);
			}
			if (time != null && !time.equals("")) {
				// Keeps the first 10 characters as the date; a time shorter than 10 characters
				// throws StringIndexOutOfBoundsException.
				String timetx = time.substring(0, 10);
				holder.time.setText(timetx);
			} else {
				holder.time.setText("");
			}
			if (content != null && !content.equals("")) {
				if (!"1".equals(contype)) {
					holder.content.setEllipsize(TextUtils.TruncateAt.END);
					holder.content.setSingleLine(true);
					  holder.content.setWidth(250);
					holder.content.setText(content);
				} else {
					holder.content.setEllipsize(null);
					holder.content.setSingleLine(false);
					holder.content.setMinWidth(0);
					holder.content.setMaxWidth(Integer.MAX_VALUE);
					holder.content.setText(content);
				}
			} else {
				holder.content.setText("");
			}
			 // A non-empty headKey loads the avatar through ShowPictureCache; an empty key draws a
			 // 51x51 font icon from the name instead, and a null key leaves the recycled row's
			 // image in place.
			 if(headKey!=null&&!headKey.equals("")){
				 ShowPictureCache.ImageLoaderCache(context,headKey,"", holder.headimage);
			 }
			if("".equals(headKey)){
				holder.headimage.setImageBitmap(FontIcon.getFontIcon(context, 51, 51, name, 15));
			}
			
			holder.headimage.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
			
				}
				
			});
			// Final copy so the click listeners can toggle this row's stars; the listeners are
			// rebound on every getView, so a recycled row always acts on its current bean.
			final ViewHolder holder1=holder;
			holder.starImagehui.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					holder1.starImagehui.setVisibility(View.GONE);
					holder1.startImage.setVisibility(View.VISIBLE);
					// Gray star tapped: the icon turns highlighted before the request, and
					// isCancel "0" sends the change as an add.
					id=bean.getId();
					isCancel="0";
					bean.setStar("1");
					postCollect();
				}
				
			});
			
			holder.startImage.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					holder1.startImage.setVisibility(View.GONE);
					holder1.starImagehui.setVisibility(View.VISIBLE);
					// Highlighted star tapped: the icon goes back to gray without waiting for the
					// server, and isCancel "1" sends the change as a cancel.
					id=bean.getId();
					isCancel="1";
					bean.setStar("0");
					postCollect();
				}
				
			});
		}
		return convertView;
	}
	 /**
	  * Posts busType 5, the stored accessToken, isCancel and busId asynchronously; the response
	  * never changes the star, which the click handler has already switched.
	  */
	 private void postCollect() {
			String Url = URLUtils.POST_CollectAdd;
			RequestParams params = new RequestParams();
			params.put("busType", 5);
			String token=LoginPreferencesUtils.selectValue(context,"accessToken");
			params.put("token", token);
			params.put("isCancel", isCancel);
			params.put("busId", id);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// On success, feedback comes only from a null body, which shows a
					// network-error toast.
					if (responseBody != null) {
						try {
							String result = new String(responseBody, "utf-8");
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} else {
						Toast.makeText(context, "网络错误",
								Toast.LENGTH_SHORT).show();
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// On failure, the server's message field is shown as a toast when the body
					// parses as JSON; parse errors are only printed.
					if (responseBody != null) {
						try {
							String result = new String(responseBody, "utf-8");
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							Toast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} else {
						Toast.makeText(context, "网络错误",
								Toast.LENGTH_SHORT).show();
					}
				}

			};
			httpClient.post(Url, params, httpResponseHandler);

		}
	 /**
	  * 初始化详情图片
	  */
	 public void initInfoImages(MyGridView gv_images, String imgspath,
	   final String deimgpath, List<KeyBean> keyBeanList) {
	  // A null or empty path leaves the grid untouched; getView already hides the image area in
	  // that case.
	  if (imgspath == null || imgspath.equals("")) {
	   return;
	  }
	  RelativeLayout.LayoutParams lp = null;
	  String[] imgs = imgspath.split(",");
	  int w;
	  ArrayList<String> list = new ArrayList<String>();
	  String imgNum = new String();
	  for (int i = 0; i < imgs.length; i++) {
	   list.add(imgs[i]);
	  }
	  // Layout depends on the image count: one image keeps wrap-content and one column with imgNum
	  // "1", 2 or 4 images use two columns, and 3, 5 or 6 use three. Above six, a recycled grid
	  // keeps its previous columns and layout parameters.
	  switch (imgs.length) {// 详情的图片布局
	  case 1:
	   imgNum = "1";
	   gv_images.setNumColumns(1);
	   lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	     RelativeLayout.LayoutParams.WRAP_CONTENT);
	   break;
	  case 2:
	  case 4:
	   // Two cells plus one 2dp gap; with wh at 261 and Dp2Px(2) giving 6, w = 522 + 6 = 528.
	   w = (wh * 2) + SysUtils.Dp2Px(context, 2);
	   gv_images.setNumColumns(2);
	   lp = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
	   break;
	  case 3:
	  case 5:
	  case 6:
	   // Three cells plus two 2dp gaps; with wh at 261 and a 6 px gap, w = 783 + 12 = 795.
	   w = (wh * 3) + SysUtils.Dp2Px(context, 2) * 2;
	   gv_images.setNumColumns(3);
	   lp = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
	   break;
	  default:
	   break;
	  }
	  if (lp != null) {
	   gv_images.setLayoutParams(lp);
	  }
	  nearByInfoImgsAdapter = new CoachGridViewAdapter(context, list, imgNum,
	    keyBeanList);
	  gv_images.setAdapter(nearByInfoImgsAdapter);
	  gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   @Override
	   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	     long arg3) {
		// Every tap sends the same detail path; only the tapped index passed as "ID" tells the
		// gallery which image to open.
		Intent intent = new Intent(context,  TestGalleryActivity.class);
		intent.putExtra("position", "1");
		intent.putExtra("ID", arg2);
		intent.putExtra("ImagePath", deimgpath);
		context.startActivity(intent);
	
	   }
	  });
	 }
	
}
