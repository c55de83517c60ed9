/*
 * The QR scan screen: it takes the frame the camera sees, decodes the QR code in it with ZXing
 * and returns RESULT_OK with the code's text as "result" (e.g. "cjxc;;1;;42" from a user's QR
 * card). With no frame, or no code in it, it says so and stays open; a tap on the preview looks
 * again, and leaving returns RESULT_CANCELED.
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import camera.CameraStandIn;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class MipcaCaptureActivity extends Activity {

	ImageView preview;
	TextView hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
		Utils.setReturnListener(this, findViewById(R.id.capture_back));
		hint = (TextView) findViewById(R.id.capture_hint);
		preview = (ImageView) findViewById(R.id.capture_preview);
		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		scan();
	}

	public void scan() {
		Bitmap frame = CameraStandIn.frame();
		if (frame == null) {
			hint.setText("无法打开相机");
			return;
		}
		preview.setImageBitmap(frame);
		int width = frame.getWidth(), height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (NotFoundException e) {
			hint.setText("未发现二维码，点击画面重新扫描");
		}
	}
}
