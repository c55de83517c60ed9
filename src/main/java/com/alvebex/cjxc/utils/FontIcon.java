/*
 * Placeholder avatar for people without a picture: a bitmap of width x height dp holding a
 * coloured circle with the first character of the name in white, textSize sp high. The colour is
 * picked from a fixed palette by the seed (e.g. the user id); without a seed the first colour.
 */
package com.alvebex.cjxc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FontIcon {

	private static final int[] COLORS = { 0xff3399ff, 0xff5cb85c, 0xfff0ad4e, 0xffd9534f, 0xff9b59b6, 0xff1abc9c, 0xffe67e22 };

	public static Bitmap getFontIcon(Context context, int width, int height, String name, int textSize) {
		return getFontIcon(context, width, height, name, textSize, 0);
	}

	public static Bitmap getFontIcon(Context context, int width, int height, String name, int textSize, int seed) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		int w = (int) (width * density + 0.5f);
		int h = (int) (height * density + 0.5f);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(COLORS[Math.abs(seed % COLORS.length)]);
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);

		String text = name == null || name.length() == 0 ? "" : name.substring(0, 1);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize * scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, paint);
		return bitmap;
	}
}
