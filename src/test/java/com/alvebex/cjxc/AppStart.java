/*
 * Starts the BackendServer, resolves the app's launcher intent into an Activity class and builds
 * it on Robolectric, then lets about two seconds of main-looper work run so replies can reach the
 * screen. The decor view is then walked depth-first, printing the text of each visible non-empty
 * TextView, and drawn into a bitmap saved as a PNG.
 */
package com.alvebex.cjxc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/*
 * README's start command (mvn -B test -Dtest=AppStart), not a test: starts the backend stand-in,
 * launches the manifest's launcher activity on Robolectric, prints the texts of the first screen
 * and writes a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// If the manifest has no launcher activity, launch is null and this line throws;
		// asSubclass throws if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Twenty rounds of idling and 100 ms sleeps give replies from background threads time to
		// be posted to the main looper and run.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + cls.getName() + "; the screen shows:");
		print(root);
		// The bitmap takes the decor view's laid-out size, which setup() has given it; a zero
		// width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start.png");
	}

	private void print(View view) {
		// A hidden view cuts off its whole subtree, so texts under an INVISIBLE or GONE group are
		// not printed even when those children are VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView subclass, such as a Button or EditText, is printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
