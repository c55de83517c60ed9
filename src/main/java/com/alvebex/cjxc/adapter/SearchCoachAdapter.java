/*
 * Binds a list of FindCoach search results to item_search_coach rows, reusing inflated rows
 * through a ViewHolder kept in the view's tag. Each row shows the coach's name, price,
 * description, an avatar requested at width 86, and five star images chosen from the coach's total
 * evaluation. A contrast label saves the coach into the local TContrastCoachDao store. Rows whose
 * coach is already stored show the done text and stop taking clicks. setContrastGone and
 * setContrastVisible change one shared visibility flag and redraw every row.
 */
package com.alvebex.cjxc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.bean.FindCoach;
import com.alvebex.cjxc.bean.TContrastCoach;
import com.alvebex.cjxc.dao.TContrastCoachDao;
import com.alvebex.cjxc.utils.FileNetworkUtils;
import com.alvebex.cjxc.utils.Utils;

import java.util.ArrayList;

public class SearchCoachAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FindCoach> list;
	/**
	 * Holds a View visibility constant applied to every row's contrast label; 0 equals
	 * View.VISIBLE, so the label shows until setContrastGone is called.
	 */
	private int isContrastGone=0;
	
	public SearchCoachAdapter(Context context,ArrayList<FindCoach> list){
		this.context=context;
		this.list=list;
		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener created below can read this row's coach.
		final FindCoach model=list.get(position);
		ViewHolder holder ;
		// Only a new row is inflated and searched for its children; a recycled convertView already
		// carries its holder as the tag set below.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_search_coach, null);
			holder=new ViewHolder();
			
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			
			holder.imgStar01 = (ImageView) convertView.findViewById(R.id.img_star_01);
			holder.imgStar02 = (ImageView) convertView.findViewById(R.id.img_star_02);
			holder.imgStar03 = (ImageView) convertView.findViewById(R.id.img_star_03);
			holder.imgStar04 = (ImageView) convertView.findViewById(R.id.img_star_04);
			holder.imgStar05 = (ImageView) convertView.findViewById(R.id.img_star_05);
			
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtCondition = (TextView) convertView.findViewById(R.id.txt_condition);
			holder.txtContrast = (TextView) convertView.findViewById(R.id.txt_contrast);
			holder.txtPrize = (TextView) convertView.findViewById(R.id.txt_prize);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		/**
		 * 是否显示“对比”按钮
		 */
		holder.txtContrast.setVisibility(isContrastGone);
		
		/*
		 *如果在本地数据库找到该教练，说明已经加入对比
		 */
		boolean contrasted=new TContrastCoachDao(context).get(model.getAdminssionsId())!=null;
		if(contrasted){
			// A non-null lookup by admissions id means the coach is already stored, so the label
			// shows the done text and is made unclickable.
			holder.txtContrast.setText(context.getString(R.string.coach_contrast_ed));
			holder.txtContrast.setClickable(false);
		}else{
			holder.txtContrast.setText(context.getString(R.string.coach_contrast));
			holder.txtContrast.setClickable(true);
		}
		
		holder.txtName.setText(model.getCoachName());
		// The price is cast to int, so any fraction is dropped; for example 2999.9 shows as the
		// sign followed by 2999.
		holder.txtPrize.setText(context.getResources().getString(R.string.coach_contrast_prize_sign)+(int)model.getPrice());
		holder.txtCondition.setText(model.getDesc());
		
		/*
		 * 请求网络图片
		 */
		model.getAvatar().setWidth("86");
		// The line above writes width "86" into the model's own Avatar before the URL is built, so
		// the coach saved in onClick also carries width "86".
		String imageUrl = FileNetworkUtils.getImageUrlByWidth(model.getAvatar());
		// The image request is made only when a non-empty URL came back.
		if (imageUrl != null && !imageUrl.equals("")) {
			Utils.loadNetworkImage((Activity) context, holder.imgIcon, imageUrl);
		}
		
		/*
		 *设置星星
		 */
		final ArrayList<ImageView> imgs=new ArrayList<ImageView>();
		imgs.add(holder.imgStar01);
		imgs.add(holder.imgStar02);
		imgs.add(holder.imgStar03);
		imgs.add(holder.imgStar04);
		imgs.add(holder.imgStar05);
		
		// Stars with an index below getTotalEval use czjl_wx and the rest use czjl_wx_h; for a
		// value of 3, indices 0 to 2 get czjl_wx and 3 to 4 get czjl_wx_h. A value of 5 or more
		// sets all five to czjl_wx, and 0 or less sets none.
		for(int i=0;i<5;i++){
			if(i<model.getTotalEval()){
				imgs.get(i).setImageResource(R.drawable.czjl_wx);
			}else{
				imgs.get(i).setImageResource(R.drawable.czjl_wx_h);
			}
		}
		
		// Final copy so the listener updates this same row's label after a successful add.
		final ViewHolder contrastHolder=holder;
		/*
		 * 点击加入比较
		 */
		holder.txtContrast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TContrastCoach coach=new TContrastCoach();
				coach.setUserId(model.getUserId());
				coach.setAdminssionsId(model.getAdminssionsId());
				coach.setName(model.getCoachName());
				coach.setKey(model.getAvatar().getKey());
				coach.setBucket(model.getAvatar().getBucket());
				coach.setWidth(model.getAvatar().getWidth());
				coach.setHeigh(model.getAvatar().getHeigh());
				
				// The avatar's key, bucket and size are copied so the stored coach can rebuild the
				// image URL; add returns true on success.
				boolean flag=new TContrastCoachDao(context).add(coach);
				
				// Only a successful add switches the label to the done text and disables it; a
				// failure only shows a toast.
				if(flag){
					Utils.showToast(context.getResources().getString(R.string.coach_contrast_success));
					contrastHolder.txtContrast.setText(context.getString(R.string.coach_contrast_ed));
					contrastHolder.txtContrast.setClickable(false);
				}else{
					Utils.showToast(context.getResources().getString(R.string.coach_contrast_fail));
				}
				
			}
		});
		// setOnClickListener makes the label clickable again, so the stored state is re-applied.
		holder.txtContrast.setClickable(!contrasted);
		return convertView;
	}
	
	class ViewHolder{
		ImageView imgIcon,imgStar01,imgStar02,imgStar03,imgStar04,imgStar05;
		TextView txtName,txtCondition,txtContrast,txtPrize;
	}

	/**
	 * notifyDataSetChanged makes every visible row rebind and pick up the new flag.
	 */
	public void setContrastGone(){
		isContrastGone=View.GONE;
		notifyDataSetChanged();
	}
	
	public void setContrastVisible(){
		isContrastGone=View.VISIBLE;
		notifyDataSetChanged();
	}
	
}
