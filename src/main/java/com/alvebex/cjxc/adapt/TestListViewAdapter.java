/*
 * Binds a list of notices to recycled row views, showing the title, a short time, the sender's
 * name, the text, a student list, a star state, an avatar and an optional image grid. getView
 * fills each row. For each bound notice it also rebuilds map1 from that notice's id and star
 * value, and uses it to choose the star icon. A star tap swaps the icons, writes the new flag into
 * map1 and the bean, sets the id and isCancel fields and calls postCollect to tell the server. initInfoImages
 * lays the images out in one, two or three columns, and a tap on one opens the gallery with the
 * detail path.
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
import com.alvebex.cjxc.bean.CoachNoticeBean;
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
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TestListViewAdapter extends BaseAdapter {

	private String id= null;
	private String id2=null;
	/**
	 * Replaced by a new map on every bind of a non-null bean; the star value comes from the bean,
	 * which star taps update.
	 */
	HashMap<String, Object> map1;
	/**
	 * Written by a star listener right before postCollect runs. postCollect reads it
	 * synchronously, so the request matches the tap.
	 */
	private  String isCancel ="0";
	String detailheadpath=null;
	private LayoutInflater mInflater;
	private Activity context;
	private List<CoachNoticeBean> list;
	private FinalBitmap finalImageLoader;
	private int wh;
	private int wh2;
	private CoachGridViewAdapter1 nearByInfoImgsAdapter;

	public TestListViewAdapter(Activity context,
							   List<CoachNoticeBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		int sw = SysUtils.getScreenWidth(context);
		// Image cell width: screen width less 99dp, divided by three. For example, (1080 - 297) /
		// 3 = 261 pixels when 99dp is 297 pixels.
		this.wh = (sw - SysUtils.Dp2Px(context, 99)) / 3;
		this.list = list;
		this.finalImageLoader = FinalBitmap.create(context);

	}

	public List<CoachNoticeBean> getList() {
		return list;
	}

	public void setList(List<CoachNoticeBean> list) {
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
			// A new row is inflated and looked up once. After that the views come from the
			// ViewHolder kept in the row's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_coach_notice_listview, null);
				holder = new ViewHolder();
				holder.headimage = (ImageView) convertView.findViewById(R.id.coash_notice_headimage);
				holder.title = (TextView) convertView.findViewById(R.id.coash_notice_title);
				holder.time = (TextView) convertView.findViewById(R.id.coash_notice_time);
				holder.content = (TextView) convertView.findViewById(R.id.coash_notice_content);
				holder.rl4 = (RelativeLayout) convertView.findViewById(R.id.rl4);

				holder.iamges = (MyGridView) convertView.findViewById(R.id.gv_images);
				holder.starImagehui = (ImageView) convertView.findViewById(R.id.coash_notice_star_hui);
				holder.startImage = (ImageView) convertView.findViewById(R.id.coash_notice_star);
				holder.coashName = (TextView) convertView.findViewById(R.id.coash_notice_name);
				holder.studentListTe=(TextView) convertView.findViewById(R.id.coash_notice_studentlist_te);
				holder.starRe=(RelativeLayout)convertView.findViewById(R.id.coash_notice_starRe);
                convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CoachNoticeBean bean = list.get(position);
			String name = null;//标题
			// This local id2 shadows the field of the same name. The map key and the star check
			// below use this local.
			String id2 =null;
			String time = null;//时间
			String content = null;//内容
			String headpath = null;//头像
			String imagePath = null;//图片
			String studenttx=null;
			String detailheadpath=null;
			String contype=null;
			String star=null;
			String coashName=null;
			String headKey=null;
			List<KeyBean> keyBeanList = null;
			if (bean != null) {
				map1=new HashMap<String, Object>();
				name = bean.getTitle();
				id2=bean.getId();
				time = bean.getTime();
				content = bean.getContent();
				headpath = bean.getHeadimage();
				headKey=bean.getHeadKey();
				keyBeanList = bean.getKeyBeanList();
				imagePath=bean.getIamges();
				star=bean.getStar();
				// Keys the star value by notice id so the star check below can read it back
				// through map1.
				map1.put(id2,star);
				studenttx=bean.getStudentlist();
				detailheadpath=bean.getDetailImage();
				contype=bean.getConType();
				coashName=bean.getName();
				String studentNum= bean.getStudentNum();
			}

			//标题

			if (name != null && !name.equals("")) {
				holder.title.setText(name);
			} else {
				holder.title.setText("");
			}
		//判断是否收藏
		if(map1.get(id2)!=null&&!map1.get(id2).equals("")){
			if (map1.get(id2).equals("1")) {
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



			// The image block is shown only when the bean has images. The grid is then rebuilt for
			// this notice.
			if (imagePath != null && !imagePath.equals("")) {
				holder.rl4.setVisibility(View.VISIBLE);

				initInfoImages(holder.iamges, imagePath, detailheadpath,keyBeanList);
			} else {
				holder.rl4.setVisibility(View.GONE);
			}
			//时间

			if (time != null && !time.equals("")) {
				// Shows the five characters at index 5 to 9 of the time string, so time must be at
				// least ten characters long.
				String timetx=time.substring(5,10);
				holder.time.setText(timetx);
			} else {
				holder.time.setText("");
			}
			//学生姓名

			if(coashName!=null&&!coashName.equals("")){
			holder.coashName.setText(coashName);
		    } else {
			holder.coashName.setText("");
		    }
			//该通知内容简短 改变UI
			if(content!=null&&!content.equals("")) {

				if (contype.equals("2")) {
					holder.content.setEllipsize(TextUtils.TruncateAt.END);
					holder.content.setSingleLine(true);
					holder.content.setWidth(250);
					holder.content.setText(content);
					holder.starRe.setVisibility(View.GONE);
					holder.studentListTe.setVisibility(View.GONE);
				} else {
					holder.content.setEllipsize(null);
					holder.content.setSingleLine(false);
					holder.content.setMinWidth(0);
					holder.content.setMaxWidth(Integer.MAX_VALUE);
					holder.content.setText(content);
					holder.starRe.setVisibility(View.VISIBLE);
					holder.studentListTe.setVisibility(View.VISIBLE);
					holder.studentListTe.setText(studenttx);
				}
			} else {
				holder.content.setText("");
			}


			//头像
			if(headKey.equals("")){
				holder.headimage.setImageBitmap(FontIcon.getFontIcon(context, 51, 51, coashName, 15));
			}
			if (headpath != null && !headpath.equals("")) {
				if(contype.equals("1")) {
					ShowPictureCache.ImageLoaderCache(context, headKey,"@70-1ci.png", holder.headimage);
				}else {
					ShowPictureCache.ImageLoaderCache(context, headKey,"", holder.headimage);
				}
			}
	holder.headimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


				}
			});
	// The listeners capture this final holder and the bean, so they act on this row's icons and
	// this notice's id.
	final ViewHolder holder1=holder;
			// A tap on the grey star favourites the notice. It swaps the icons, stores "1" for the
			// id in map1 and the bean and sends the request with isCancel "0".
			holder.starImagehui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder1.starImagehui.setVisibility(View.GONE);
					holder1.startImage.setVisibility(View.VISIBLE);
					id=bean.getId();
					isCancel="0";
					map1.put(id,"1");
					bean.setStar("1");
					postCollect();

				}
			});
			// A tap on the filled star cancels the favourite. It stores "0" in map1 and the bean, swaps the
			// icons back and posts with isCancel "1".
			holder.startImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder1.startImage.setVisibility(View.GONE);
					holder1.starImagehui.setVisibility(View.VISIBLE);
					id=bean.getId();
					isCancel="1";
					map1.put(id,"0");
					bean.setStar("0");
					postCollect();


				}
			});

			view = convertView;


		}

		return view;

	}

	/**
	 * Posts busType 2, the stored accessToken, the current isCancel and id (as busId) to
	 * URLUtils.POST_CollectAdd.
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
				// When a failure has a body, its JSON message is shown in a toast. A null body
				// shows the generic network error toast instead.
				if (responseBody != null) {
					try {
						String result = new String(responseBody, "utf-8");
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
						Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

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

		// A missing or empty path leaves the grid untouched.
		if (imgspath == null || imgspath.equals("")) {
			return;
		}
		RelativeLayout.LayoutParams lp = null;
		String[] imgs = imgspath.split(",");
		ArrayList<String> list = new ArrayList<String>();
		String imgNum = new String();
		for (int i = 0; i < imgs.length; i++) {
			list.add(imgs[i]);
		}
		int w = 0;
		// Column count follows the number of images. One image wraps its content, two or four use
		// 2 columns, and three, five or six use 3 columns of wh each, with 2dp gaps.
		switch (imgs.length) {
		case 1: {
			int scaledWh = (int) (wh/1.02);
			int scaledWh2 = (int) (wh/1.1);
			w=wh;
			imgNum = "1";
			gv_images.setNumColumns(1);
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			break;
		}
		case 2:
		case 4:
			// For example, with wh = 261 and a 2dp gap of 6 pixels, the grid is 261*2 + 6 = 528
			// pixels wide.
			w = wh*2  + SysUtils.Dp2Px(context, 2);
			gv_images.setNumColumns(2);
			lp = new RelativeLayout.LayoutParams(w,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			break;
		case 3:
		case 5:
		case 6:
			w = wh*3 + 2 * SysUtils.Dp2Px(context, 2);
			gv_images.setNumColumns(3);
			lp = new RelativeLayout.LayoutParams(w,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			break;
		}
		// Layout params are applied only when a case matched. Other counts, such as seven images,
		// keep the grid's current params.
		if(lp!=null) {
			gv_images.setLayoutParams(lp);
		}
		// The grid adapter is rebuilt on every bind, so a recycled grid never keeps the previous
		// notice's images.
		nearByInfoImgsAdapter = new CoachGridViewAdapter1(context, list,
				imgNum,keyBeanList);
		gv_images.setAdapter(nearByInfoImgsAdapter);
		gv_images.setSelector(new ColorDrawable(0));

		// The tapped index goes out as "ID" together with this notice's full detail path, so the
		// gallery opens at that image.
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
	 * Holds a row's views. starRe wraps the star icons so short notices can hide them together
	 * with studentListTe.
	 */
	static class ViewHolder {
		ImageView headimage;
		TextView title;
		TextView time;
		TextView content;
		TextView coashName;
		TextView studentListTe;
		RelativeLayout starRe;
		RelativeLayout rl4;
		MyGridView iamges;

		ImageView startImage;
		ImageView starImagehui;

	}
	}
