/*
 * Small helpers shared by the screens: toasts through the application context, title-bar buttons,
 * network images through the Universal Image Loader, picking a picture from the camera (result
 * code Dictionary.REQUEST_CODE_CAPTURE_CAMEIA, file path kept in capturePath) or the album
 * (Dictionary.REQUEST_CODE_PICK_IMAGE), copying an asset to disk, QR codes, rendering a view to a
 * bitmap, dates and dp conversion.
 */
package com.alvebex.cjxc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.application.CJXCApplication;
import com.alvebex.cjxc.manager.Dictionary;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class Utils {

	/**
	 * File the camera writes the last capture to; null when no capture is pending.
	 */
	public static String capturePath;

	public static void showToast(String message) {
		Toast.makeText(CJXCApplication.getContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回: clicking the view finishes the activity.
	 */
	public static void setReturnListener(final Activity activity, View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public static void setRightImageBtn(ImageView imageView, int resId, View.OnClickListener listener) {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(resId);
		imageView.setOnClickListener(listener);
	}

	public static void setRightTextBtn(TextView textView, String text, View.OnClickListener listener) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
		textView.setOnClickListener(listener);
	}

	public static void loadNetworkImage(Activity activity, ImageView imageView, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * loadingRes is shown while loading, failRes when the url is empty or the load fails.
	 */
	public static void loadNetworkImageBy(Activity activity, ImageView imageView, String url, int loadingRes, int failRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void loadNetworkImageWithDefaultImage(Activity activity, ImageView imageView, String url) {
		loadNetworkImageBy(activity, imageView, url, R.drawable.ckxy_tx, R.drawable.ckxy_tx);
	}

	/**
	 * 拍照: the photo goes to a new file under Dictionary.CAMEIA_FILE_PATH.
	 */
	public static void getImageFromCamera(Activity activity) {
		File dir = new File(Dictionary.CAMEIA_FILE_PATH);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		capturePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, Dictionary.REQUEST_CODE_CAPTURE_CAMEIA);
	}

	/**
	 * 相册
	 */
	public static void getImageFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, Dictionary.REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * The file path behind a file or media content uri; null if it can't be found.
	 */
	public static String getPathFromUri(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Copies the asset assetName to dir/fileName, creating dir.
	 */
	public static void copy(Context context, String assetName, String dir, String fileName) {
		new File(dir).mkdirs();
		try (InputStream in = context.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(new File(dir, fileName))) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A 300 x 300 black-on-white QR code of the text; null if it can't be encoded.
	 */
	public static Bitmap createQRImage(String text) {
		int size = 300;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Lays out a (possibly detached) view at its wanted size and draws it into a bitmap.
	 */
	public static Bitmap getViewBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The date in the text, or null if it doesn't match the format.
	 */
	public static Date getDate(String text, String format) {
		try {
			return new SimpleDateFormat(format).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String dateToString(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getFormatString(Date date) {
		return dateToString(date, Dictionary.DATE_FORMAT_YMDHMS);
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
