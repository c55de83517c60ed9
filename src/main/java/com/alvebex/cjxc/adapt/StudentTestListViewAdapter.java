/*
 * Binds each notice in a list to a recycled row view, filling in its title, time, sender name,
 * text, star (favourite) state, avatar and an optional grid of images. getView fills the row and
 * attaches listeners. A star tap flips the two star icons at once, then stores the notice id and a
 * cancel flag in fields and calls postCollect, which sends them to the server. initInfoImages
 * splits the comma-separated image list and sizes the grid. The grid's own adapter shows the
 * images, and a tap on one opens the gallery screen with the detail image path.
 */
package com.alvebex.cjxc.adapt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.alvebex.cjxc.bean.StudentNoticeBean;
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

public class StudentTestListViewAdapter extends BaseAdapter {
    /**
     * id and isCancel are shared between the star listeners and postCollect. A listener writes
     * both fields and then calls postCollect, which reads them while building the request, so each
     * request carries the values from the tap that sent it.
     */
    private String id=null;
	private  String isCancel ="0";
	private LayoutInflater mInflater;
	private Activity context;
	private List<StudentNoticeBean> list;
	private FinalBitmap finalImageLoader;
	/**
	 * Width in pixels of one image cell, worked out once in the constructor and reused for every
	 * row's grid.
	 */
	private int wh;
	private CoachGridViewAdapter nearByInfoImgsAdapter;

	public StudentTestListViewAdapter(Activity context,
									  List<StudentNoticeBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		int sw = SysUtils.getScreenWidth(context);
		// Screen width less a 99dp margin, split into three cells. For example, if Dp2Px(context,
		// 99) gives 297 on a 1080-pixel screen, wh = (1080 - 297) / 3 = 261.
		this.wh = (sw - SysUtils.Dp2Px(context, 99)) / 3;
		this.list = list;
		this.finalImageLoader = FinalBitmap.create(context);

	}

	public List<StudentNoticeBean> getList() {
		return list;
	}

	public void setList(List<StudentNoticeBean> list) {
		this.list = list;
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
		return list == null ? null : position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (list.size() == 0) {

		} else

		{
			// A new row is inflated and its child views are looked up only once. Recycled rows get
			// their holder back from the tag, so the lookups are not repeated on every scroll.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_student_notice_listview, null);
				holder = new ViewHolder();
				holder.headimage = (ImageView) convertView.findViewById(R.id.student_notice_headimage);
				holder.title = (TextView) convertView.findViewById(R.id.student_notice_title);
				holder.time = (TextView) convertView.findViewById(R.id.student_notice_time);
				holder.content = (TextView) convertView.findViewById(R.id.student_notice_content);
				holder.rl4 = (RelativeLayout) convertView.findViewById(R.id.rl4_student);

				holder.iamges = (MyGridView) convertView.findViewById(R.id.gv_images_student);
				holder.name = (TextView) convertView.findViewById(R.id.student_notice_name);

				holder.starImagehui = (ImageView) convertView.findViewById(R.id.student_notice_star_hui);
				holder.startImage = (ImageView) convertView.findViewById(R.id.student_notice_star);
                convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reading position straight from the list ties the row to the same list that getCount
			// sized.
			final StudentNoticeBean bean = list.get(position);
			String name = null;//姓名
			String time = null;//时间
			String content = null;//内容
			String headpath = null;//头像
			String imagePath = null;//图片
			String title = null;//标题
			String star = null;//星图片
			String detailheadpath = null;//原图
			String contype=null;
			String headKey=null;
			List<KeyBean> keyBeanList = null;
			if (bean != null) {
				title = bean.getTitle();
				time = bean.getTime();
				content = bean.getContent();
				headpath = bean.getHeadImage();
				name = bean.getName();
				contype=bean.getConType();
				star=bean.getStar();//判断是收藏还是取消收藏
			imagePath=bean.getContentImage();
				detailheadpath=bean.getDetailImage();//详细图片
				headKey=bean.getHeadKey();
				keyBeanList = bean.getKeyBeanList();
			}



			if (name != null && !name.equals("")) {
				holder.name.setText(name);
			} else {
				holder.name.setText("");
			}

				// A star of "1" shows the filled star and hides the grey one. Any other non-empty
				// value does the reverse. An empty or null star shows the grey one.
				if(star!=null&&!star.equals("")){
					if (star.equals("1")) {
					holder.starImagehui.setVisibility(View.GONE);
					holder.startImage.setVisibility(View.VISIBLE);

				} else {
					holder.startImage.setVisibility(View.GONE);
					holder.starImagehui.setVisibility(View.VISIBLE);
				}
			} else {
				holder.startImage.setVisibility(View.GONE);
				holder.starImagehui.setVisibility(View.VISIBLE);
			}

			//标题
			if (title != null && !title.equals("")) {
				holder.title.setText(title);
			} else {
				holder.title.setText("");
			}
			//imagepath
			if (imagePath != null && !imagePath.equals("")) {
				holder.rl4.setVisibility(View.VISIBLE);
				initInfoImages(holder.iamges, imagePath, detailheadpath,keyBeanList);
			} else {
				holder.rl4.setVisibility(View.GONE);
			}
			//时间
			if (time != null && !time.equals("")) {
				// Keeps the first ten characters of the time string, so time must be at least ten
				// characters long.
				String timetx=time.substring(0,10);
				holder.time.setText(timetx);
			} else {
				holder.time.setText("");
			}
			//正文

			if(content!=null&&!content.equals("")){
				if(contype.equals("1")) {
					holder.content.setEllipsize(null);
					holder.content.setSingleLine(false);
					holder.content.setMinWidth(0);
					holder.content.setMaxWidth(Integer.MAX_VALUE);
					holder.content.setText(content);
				}else {
					holder.content.setEllipsize(TextUtils.TruncateAt.END);
					holder.content.setSingleLine(true);
					holder.content.setWidth(250);
					holder.content.setText(content);
					holder.starImagehui.setVisibility(View.GONE);
					holder.startImage.setVisibility(View.GONE);
				}
			} else {
				holder.content.setText("");
			}
			//头像
			if (headpath != null && !headpath.equals("")) {
				if(contype.equals("1")) {
					ShowPictureCache.ImageLoaderCache(context, headKey,"@70-1ci.png", holder.headimage);
				}else {
					ShowPictureCache.ImageLoaderCache(context, headKey,"", holder.headimage);
				}
// When headKey is empty, a 51x51 icon drawn from the name, text size 15, is set after the loader
// call and takes its place.
if(headKey.equals("")) {
	holder.headimage.setImageBitmap(FontIcon.getFontIcon(context, 51, 51, name, 15));
}

			} else {
				holder.headimage.setImageDrawable(null);
			}
			holder.headimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


				}
			});
			// This final copy is captured by the listeners below, so each listener changes the
			// icons of its own row and posts the bean bound in this call.
			final ViewHolder holder1=holder;
			// A tap on the grey star marks the notice as a favourite. The icons swap before the
			// request is sent and stay swapped whatever the server replies.
			holder.starImagehui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {   holder1.starImagehui.setVisibility(View.GONE);
					holder1.startImage.setVisibility(View.VISIBLE);
					id=bean.getId();
					isCancel="0";
					bean.setStar("1");

					postCollect();

				}
			});
			// A tap on the filled star removes the favourite. isCancel is set to "1" and the icons
			// swap back right away.
			holder.startImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					holder1.startImage.setVisibility(View.GONE);
					holder1.starImagehui.setVisibility(View.VISIBLE);
					id=bean.getId();
					isCancel="1";
					bean.setStar("0");
					postCollect();

				}
			});

			view = convertView;


		}

		return view;

	}

	/**
	 * Posts busType 2, the stored accessToken, isCancel and the notice id as busId to
	 * URLUtils.POST_CollectAdd. The fields must be set by the caller beforehand.
	 */
	private  void postCollect(){
		String Url= URLUtils.POST_CollectAdd;
		RequestParams params = new RequestParams();
		int busType = 2;
		params.put("busType", busType);
		String token = LoginPreferencesUtils.selectValue(context, "accessToken");
		params.put("token", token);
		params.put("isCancel", isCancel);
		params.put("busId", id);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Both callbacks decode the body as UTF-8 JSON and read code and message. A toast appears
		// only when the body is null.
		AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null){
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String code =jsonObject.optString("code");
						String message = jsonObject.optString("message");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(context, "网络错误",Toast.LENGTH_SHORT).show();
				}


			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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

				}else {
					Toast.makeText(context, "网络错误",Toast.LENGTH_SHORT).show();
				}



			}

		};
		httpClient.post(Url,params,httpResponseHandler);
	}
	/**
	 * public void initInfoImages()
	 * 描述：九张图片初始化
	 *
	 * @param gv_images
	 * @param imgspath
	 */
	public void initInfoImages(MyGridView gv_images,
							   String imgspath,  String deimgpath,List<KeyBean> keyBeanList) {

		// A null or empty path returns at once and leaves the grid as it is.
		if (imgspath == null || imgspath.equals("")) {
			return;
		}
		RelativeLayout.LayoutParams lp = null;
		// Each comma-separated entry becomes one image. For example, "a,b,c" gives three entries
		// and takes the three-column branch.
		String[] imgs = imgspath.split(",");
		ArrayList<String> list = new ArrayList<String>();
		String imgNum = new String();
		for (int i = 0; i < imgs.length; i++) {
			list.add(imgs[i]);
		}
		int w = 0;
		// One image wraps its content and sets imgNum to "1". Two or four images use 2 columns,
		// and three, five or six use 3.
		switch (imgs.length) {
		case 1:
			imgNum = "1";
			gv_images.setNumColumns(1);
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			break;
		case 2:
		case 4:
			// Two cells plus one 2dp gap. With wh = 261 and a 2dp gap of 6 pixels, w = 528.
			w = wh*2  + SysUtils.Dp2Px(context, 2);
			gv_images.setNumColumns(2);
			lp = new RelativeLayout.LayoutParams(w,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			break;
		case 3:
		case 5:
		case 6:
			// Three cells plus two 2dp gaps. With the same numbers, w = 783 + 12 = 795.
			w = wh*3 + 2 * SysUtils.Dp2Px(context, 2);
			gv_images.setNumColumns(3);
			lp = new RelativeLayout.LayoutParams(w,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			break;
		}

		if (lp != null) {
			gv_images.setLayoutParams(lp);
		}
		// A fresh grid adapter is made for every bind, so a recycled grid always shows this
		// notice's images and keys.
		nearByInfoImgsAdapter = new CoachGridViewAdapter(context, list,
				imgNum,keyBeanList);
		gv_images.setAdapter(nearByInfoImgsAdapter);
		gv_images.setSelector(new ColorDrawable(0));

		// The tapped cell index is sent as "ID" with the full detail path, so the gallery can open
		// at that image.
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {


					Intent intent = new Intent(context, TestGalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("ImagePath", deimgpath);
					context.startActivity(intent);


			}
		});


	}



	/**
	 * Caches a row's child views in the row's tag. The two star fields hold the filled and grey
	 * icons, and only one of them is visible at a time.
	 */
	static class ViewHolder {
		ImageView headimage;
		TextView title;
		TextView time;
		TextView content;
		TextView name;
		RelativeLayout rl4;
		MyGridView iamges;

		ImageView startImage;
		ImageView starImagehui;

	}
	}
