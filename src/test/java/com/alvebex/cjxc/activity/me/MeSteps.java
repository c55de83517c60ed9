package com.alvebex.cjxc.activity.me;

import static com.alvebex.cjxc.Steps.meTab;
import static com.alvebex.cjxc.Steps.text;
import static com.alvebex.cjxc.Steps.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/* Steps the Me-tab tests share: a user logged in at the Me tab, following intents and results, waiting for replies, turning a wheel, a picture file. */
public class MeSteps {
	public String userId, phone;
	public MainActivity main;

	/** Signs a new user of the type up, logs him in and opens the Me tab from the launcher. */
	public static MeSteps atMeTab(String userType, String name) throws Exception {
		MeSteps s = new MeSteps();
		s.phone = TestLogin.signUp(userType, name);
		s.userId = TestLogin.logIn(s.phone);
		s.main = meTab();
		until(() -> s.main.findViewById(R.id.me_name) != null && text(s.main, R.id.me_name).equals(name));
		return s;
	}

	public JsonObject user() {
		return BackendServer.find("user", "id", userId);
	}

	/** Hands the finished child's result to the activity that started it. */
	public static void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Drags the wheel with this id in the latest dialog to its last item (or its first) and confirms. */
	public static void pickInWheel(int wheelId, boolean last) throws InterruptedException {
		Dialog d = ShadowDialog.getLatestDialog();
		if (wheelId != 0) drag(d.findViewById(wheelId), last);
		d.findViewById(R.id.dialog_confirm).performClick();
	}

	public static void drag(View wheel, boolean toLast) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		float y = 300, to = toLast ? -5000 : 5000;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y, y + to / 2, y + to, y + to, y + to };
		long[] ts = { t, t + 10, t + 20, t + 1000, t + 2000 };
		for (int i = 0; i < actions.length; i++)
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, ts[i], actions[i], 20, ys[i], 0));
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A small picture file, as a camera or the album would give. */
	public static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Waits for the picker's list to hold the name, then taps its row. */
	public static void tapRow(Activity picker, String name) throws Exception {
		ListView list = (ListView) picker.findViewById(R.id.select_address_listView);
		until(() -> position(list, name) >= 0);
		int at = position(list, name);
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	static int position(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) return i;
		return -1;
	}
}
