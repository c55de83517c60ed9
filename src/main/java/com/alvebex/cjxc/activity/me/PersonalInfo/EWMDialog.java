/*
 * Modal card that shows a person's avatar, name, sex icon, city and the ewm bitmap, with one
 * button whose clicks are passed to an EWMDialogListener supplied by the caller. Only the full
 * constructor sets the display fields and the listener; the shorter constructors leave them null.
 */
package com.alvebex.cjxc.activity.me.PersonalInfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.FontIcon;
import com.alvebex.cjxc.utils.ShowPictureCache;

public class EWMDialog extends Dialog implements android.view.View.OnClickListener{
	private EWMDialogListener listener;
	Context context;
	
	String TxKey;
	String name;
	String sex;
	String city;
	Bitmap ewm;
	
	public EWMDialog(Context context) {
        super(context);
        this.context = context;
    }
	 
	public EWMDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
	
	public EWMDialog(Context context, int theme, String TxKey,String name,String sex,String city,Bitmap ewm,EWMDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.TxKey = TxKey;
        this.name = name;
        this.sex = sex;
        this.city = city;
        this.ewm = ewm;
        this.listener = listener;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView tx = (ImageView) findViewById(R.id.dialog_tx);
		// A null TxKey leaves the avatar view as it is. An empty TxKey draws a 50x50 font icon
		// from the name, and any other value is passed to ShowPictureCache to load.
		if (TxKey != null) {
			if (TxKey.equals("")) {
				tx.setImageBitmap(FontIcon.getFontIcon(context, 50, 50, name, 17));
			} else {
				ShowPictureCache.ImageLoaderCache(context, TxKey, "", tx);
			}
		}
		
		TextView tv_name = (TextView) findViewById(R.id.dialog_name);
		tv_name.setText(name);
		//修改性别图片
		ImageView img_sex = (ImageView) findViewById(R.id.dialog_sex);
		// Only the exact strings 男 and 女 change the icon; any other value keeps the layout's
		// default image.
		if (sex != null) {
			if (sex.equals("男")) {
				
				img_sex.setImageResource(R.drawable.xy_xb_n);
			} else if (sex.equals("女")) {
				img_sex.setImageResource(R.drawable.xy_xb_nv);
			}
		}
			
		//初始化城市
		TextView tv_city = (TextView) findViewById(R.id.dialog_city);
		tv_city.setText(city);
		
		ImageView img_ewm = (ImageView) findViewById(R.id.dialog_ewm);
		img_ewm.setImageBitmap(ewm);
		RelativeLayout button = (RelativeLayout) findViewById(R.id.dialog_button);
   	 	// The button lookup is null-checked, so a layout without dialog_button still shows the
   	 	// card, with no clickable area.
   	 	if (button != null){
            button.setOnClickListener(this);
            button.requestFocus();
        }
	}
	
	/**
	 * 自定义接口，由调用者实现
	 */
	public interface EWMDialogListener{
		public void onClick(View v);
	}

	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
