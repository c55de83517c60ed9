/*
 * The picture strip while a recruitment package is previewed before upload: the same cells as
 * PictureAdapter, filled from local image paths, each decoded at a reduced size.
 */
package com.alvebex.cjxc.activity.me.RecruitStudents;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.List;

public class LocalPictureAdapter extends PictureAdapter {

	public LocalPictureAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	protected void showPicture(String item, ImageView imageView) {
		// Reads the size first, then decodes with the power-of-two step that keeps the shorter
		// side at 200 px or more.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(item, options);
		int sample = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= 200) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		imageView.setImageBitmap(BitmapFactory.decodeFile(item, options));
	}
}
