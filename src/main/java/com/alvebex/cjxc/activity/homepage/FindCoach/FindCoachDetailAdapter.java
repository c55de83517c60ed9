/*
 * Builds one detail card per admissions entry from a list of string-keyed maps, and inflates a
 * fresh layout for every row instead of reusing convertView. Each card fills its text fields from
 * the map and shows or hides service badges from integer flags. It parses a JSON array of image
 * keys into a horizontal picture strip that opens PhotoActivity, and parses a JSON sale object
 * when isSale is 1. A star toggles the entry's collected state by posting to collect/add. The
 * map's isCollect value picks the request flag and is flipped only after the server answers with
 * code 1, so the map is the state shared between the display and later clicks.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.me.RecruitStudents.PhotoActivity;
import com.alvebex.cjxc.activity.me.RecruitStudents.PictureAdapter;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.alvebex.cjxc.utils.Utils;
import com.alvebex.cjxc.view.HorizontalListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindCoachDetailAdapter extends BaseAdapter{

	Context context;
	/**
	 * Rows read by getView. Each map must hold the keys read there, with String or Integer values
	 * as they are cast. isCollect entries are rewritten in place after a successful collect
	 * request.
	 */
	List<HashMap<String, Object>> AdmissionsList;


	public FindCoachDetailAdapter(Context context,
			List<HashMap<String, Object>> AdmissionsList) {
		this.context = context;
		this.AdmissionsList = AdmissionsList;
	}

	@Override
	public int getCount() {

		return AdmissionsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
                        ViewGroup parent) {
		LayoutInflater minflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;

		// A new view is inflated on every call and convertView is ignored, so the listeners and
		// picture adapters set below never carry over from another row.
		view = minflater.inflate(R.layout.item_find_coach_admissions, null);
		// The first card hides its item_head section, and every later card shows it as laid out.
		if(position==0){
			view.findViewById(R.id.item_head).setVisibility(View.GONE);
		}

		// 驾校名称
		TextView f_admissionsName = (TextView) view
				.findViewById(R.id.coach_detail_admissionsName);
		f_admissionsName.setText((String) AdmissionsList.get(position).get(
				"name"));

		// 训练价格
		TextView f_admissionsPrice = (TextView) view
				.findViewById(R.id.coach_detail_admissionsPrice);
		// The price string gets a yen sign prefix, so a value of "2800" shows as "￥2800".
		f_admissionsPrice
				.setText("￥"
						+ (String) AdmissionsList.get(position).get(
								"price"));

		TextView f_theClassDesc = (TextView) view
				.findViewById(R.id.coach_detail_theClassDesc);
		f_theClassDesc.setText((String) AdmissionsList.get(position).get(
				"theClassDesc"));

		// 考证城市
		TextView f_licenseCityDesc = (TextView) view
				.findViewById(R.id.coach_detail_licenseCityDesc);
		f_licenseCityDesc.setText((String) AdmissionsList.get(position)
				.get("licenseCityDesc"));

		// 拿证周期
		TextView f_getLicenseCycleDesc = (TextView) view
				.findViewById(R.id.coach_detail_getLicenseCycleDesc);
		f_getLicenseCycleDesc.setText((String) AdmissionsList.get(position)
				.get("getLicenseCycleDesc"));

		// 车辆品牌
		TextView f_carBrandDesc = (TextView) view
				.findViewById(R.id.coach_detail_carBrandDesc);
		f_carBrandDesc.setText((String) AdmissionsList.get(position).get(
				"carBrandDesc"));

		// 车辆型号
		TextView f_carModelDesc = (TextView) view
				.findViewById(R.id.coach_detail_carModelDesc);
		f_carModelDesc.setText((String) AdmissionsList.get(position).get(
				"carModelDesc"));

		// 班型描述
		TextView f_description = (TextView) view
				.findViewById(R.id.coach_detail_description);
		f_description.setText((String) AdmissionsList.get(position).get(
				"description"));
		//服务
		LinearLayout layout_service=(LinearLayout) view.findViewById(R.id.layout_service);
		RelativeLayout layout_isFreeTry=(RelativeLayout) view.findViewById(R.id.layout_isFreeTry);
		RelativeLayout layout_noReasonRefund=(RelativeLayout) view.findViewById(R.id.layout_noReasonRefund);
		TextView tv_noReasonRefund=(TextView) view.findViewById(R.id.tv_noReasonRefund);
		RelativeLayout layout_pickUp=(RelativeLayout) view.findViewById(R.id.layout_pickUp);
		RelativeLayout layout_airConditioning=(RelativeLayout) view.findViewById(R.id.layout_airConditioning);
		
		Integer IsFreeTry = (Integer) AdmissionsList.get(position)
				.get("isFreeTry");
		Integer NoReasonRefund = (Integer) AdmissionsList.get(position)
				.get("noReasonRefund");
		Integer PickUp = (Integer) AdmissionsList.get(position)
				.get("pickUp");
		Integer AirConditioning = (Integer) AdmissionsList.get(position)
				.get("airConditioning");

		// The whole service block is hidden only when all four flags are 0; otherwise each badge
		// is decided by its own test below.
		if (IsFreeTry == 0&&NoReasonRefund==0&&PickUp==0&&AirConditioning==0) {
			layout_service.setVisibility(View.GONE);
		} else {
			layout_service.setVisibility(View.VISIBLE);
			// isFreeTry, pickUp and airConditioning show their badge only for the value 1, while
			// noReasonRefund is a day count shown for any non-zero value.
			if (IsFreeTry == 1) {
				layout_isFreeTry.setVisibility(View.VISIBLE);
			} else {
				layout_isFreeTry.setVisibility(View.GONE);
			}
			
			if(NoReasonRefund!=0){
				layout_noReasonRefund.setVisibility(View.VISIBLE);
				// For example, noReasonRefund 7 reads "不满意，7天无理由退款", meaning not satisfied, refund
				// within 7 days without reason.
				tv_noReasonRefund.setText("不满意，"+NoReasonRefund+"天无理由退款");
			}else{
				layout_noReasonRefund.setVisibility(View.GONE);
			}
			
			if (PickUp == 1) {
				layout_pickUp.setVisibility(View.VISIBLE);
			} else {
				layout_pickUp.setVisibility(View.GONE);
			}

			if (AirConditioning == 1) {
				layout_airConditioning.setVisibility(View.VISIBLE);
			} else {
				layout_airConditioning.setVisibility(View.GONE);
			}
		}
		
		// 基本内容
		TextView f_content = (TextView) view
				.findViewById(R.id.coach_detail_content);
		f_content.setText((String) AdmissionsList.get(position).get(
				"content"));
		
		final String images=(String) AdmissionsList.get(position).get("images");
		HorizontalListView listView=(HorizontalListView) view.findViewById(R.id.listView);
		
		// Filled from the images JSON and captured by the click listener, so the photo screen
		// receives the same keys the strip displays.
		final List<String> keyList = new ArrayList<String>();
		
		try {
			// images must be a JSON array of objects that each have a key field. A parse failure
			// is logged and keeps whatever keys were added before it, so the strip may show a
			// partial set or nothing.
			JSONArray picArray=new JSONArray(images);
			// The strip is made visible only when the array is non-empty; with an empty array it
			// keeps its inflated visibility.
			if(picArray.length() != 0){
				listView.setVisibility(View.VISIBLE);
				for(int i = 0;i<picArray.length();i++){
					JSONObject json=picArray.getJSONObject(i);
					keyList.add(json.getString("key"));
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is set even when keyList is empty, so the strip simply has no cells.
		listView.setAdapter(new PictureAdapter(context, keyList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Type 1, the full key list and the tapped index are passed, so PhotoActivity
				// receives both the pictures and which one was chosen.
				Intent intent=new Intent(context, PhotoActivity.class);
				intent.putExtra("type", 1);
				intent.putStringArrayListExtra("keyList", (ArrayList<String>) keyList);
				intent.putExtra("position", position);
				context.startActivity(intent);
				
			}
		});
//		促销状态
		LinearLayout layout_sale=(LinearLayout) view.findViewById(R.id.layout_sale);
		TextView f_saleTypeDesc = (TextView) view.findViewById(R.id.coach_detail_saleTypeDesc);
		TextView f_saleTitle = (TextView) view.findViewById(R.id.coach_detail_saleTitle);
		TextView f_salePrice = (TextView) view.findViewById(R.id.coach_detail_salePrice);
		TextView f_saleTime = (TextView) view.findViewById(R.id.coach_detail_saleTime);
		TextView f_saleContent = (TextView) view.findViewById(R.id.coach_detail_saleContent);
		
		try {
			// The sale block appears only when isSale is 1, and the sale field is then expected to
			// be a JSON object string.
			Integer IsSale = (Integer) AdmissionsList.get(position).get("isSale");
			if (IsSale == 1) {
				layout_sale.setVisibility(View.VISIBLE);
				JSONObject jsonObject=new JSONObject((String) AdmissionsList.get(position).get("sale"));
				//促销类型描述
				f_saleTypeDesc.setText(jsonObject.getString("saleTypeDesc"));
				//促销名字
				f_saleTitle.setText(jsonObject.getString("title"));
				//促销价格
				f_salePrice.setText("优惠价："+jsonObject.getString("price")+"元");
				//时间
				
				String StartTime=jsonObject.getString("startTime").split(" ")[0];
				// Like startTime, endTime is cut at its first space and only the part before it is
				// kept; the two are joined with 至, meaning "to".
				String EndTime=jsonObject.getString("endTime").split(" ")[0];
				f_saleTime.setText(StartTime+"至"+EndTime);
				//内容
				f_saleContent.setText(jsonObject.getString("content"));
				
			}else{
				layout_sale.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// A JSON error here stops filling the sale fields partway while layout_sale stays
			// visible, because visibility was set before parsing.
			e.printStackTrace();
		}
		final ImageView isCollect = (ImageView) view.findViewById(R.id.item_collect);
		// isCollect 1 draws zjl_click_star and 0 draws zjl_click_star1; any other value leaves the
		// layout's default image.
		if ((Integer) AdmissionsList.get(position).get("isCollect") == 1) {
			isCollect.setImageResource(R.drawable.zjl_click_star);
		} else if ((Integer) AdmissionsList.get(position).get("isCollect") == 0) {
			isCollect.setImageResource(R.drawable.zjl_click_star1);
		}
		isCollect.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				RequestParams params = new RequestParams();
				// busType 4 is sent with the entry's id. isCancel is sent as the current isCollect
				// value: 1 when the entry is already collected and 0 when it is not.
				params.add("token", CJXCApplication.token);
				params.add("busType", "4");
				params.add("busId", (String) AdmissionsList.get(position)
						.get("id"));
				params.add("isCancel", (Integer) AdmissionsList
						.get(position).get("isCollect") + "");
				HttpUtils.post("collect/add", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String str = HttpUtils
										.parseString(responseBody);
								int code = LoginUtils.jsonInt(str, "code");
								String message = LoginUtils.jsonMessage(
										str, "message");
								// Only on code 1 does local state flip. The star image, a toast
								// and the map entry change together, so the next click sends the
								// opposite isCancel. Any other code just shows the server's
								// message.
								if (code == 1) {
									if ((Integer) AdmissionsList
											.get(position).get("isCollect") == 1) {
										isCollect
												.setImageResource(R.drawable.zjl_click_star1);
										Utils.showToast("取消收藏");
										AdmissionsList.get(position).put(
												"isCollect", 0);
									} else {
										isCollect
												.setImageResource(R.drawable.zjl_click_star);
										Utils.showToast("收藏成功");
										AdmissionsList.get(position).put(
												"isCollect", 1);
									}
								} else {
									Utils.showToast(message);
								}
							}

							// Failures leave the star and the map unchanged.
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {

							}
						});

			}
		});

		return view;
	}

}
