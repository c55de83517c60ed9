package com.alvebex.cjxc.activity.homepage;

import static com.alvebex.cjxc.Steps.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.Coaches;
import com.alvebex.cjxc.activity.homepage.myschedule.schedule.CalendarView;
import com.alvebex.cjxc.utils.HttpUtils;
import com.alvebex.cjxc.utils.LoginUtils;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/* Steps the booking and schedule tests share: the stand-in's paths, the home tiles, the month grid. */
public class BookingSteps {

	/** The logged-in coach adds a lesson (scheType 1) on the day; returns its id. */
	public static String lesson(String day, String content, String start, String end, String max) {
		assertEquals(1, LoginUtils.jsonInt(post("schedule/addOrUpdateSet", "date", day, "scheType", "1", "content", content,
				"startTime", start, "endTime", end, "place", "东门训练场", "maxPeople", max, "students", ""), "code"));
		List<JsonObject> all = BackendServer.table("schedule");
		return all.get(all.size() - 1).get("id").getAsString();
	}

	/** The student (signed up as name) takes the coach as his through student/setCoach; the app's login stays as it is. */
	public static void linkStudent(String coachId, String studentId, String name) throws Exception {
		String phone = BackendServer.find("user", "id", studentId).get("loginName").getAsString();
		assertEquals(1, LoginUtils.jsonInt(Coaches.as(phone, "student/setCoach", "id", coachId), "code"));
		assertEquals(name, BackendServer.find("student", "userId", studentId).get("name").getAsString());
	}

	/** A day from today, yyyy-MM-dd. */
	public static String day(int plusDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plusDays);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Waits until every request the app sent through HttpUtils was answered and its reply handled. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool;
		try {
			Field f = HttpUtils.class.getDeclaredField("pool");
			f.setAccessible(true);
			pool = (ThreadPoolExecutor) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		for (int i = 0, quiet = 0; quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getTaskCount() == pool.getCompletedTaskCount() ? quiet + 1 : 0;
			if (i == 500) fail("no reply");
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MainActivity as the logged-in user sees it, on the home tab. */
	public static MainActivity main() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/** Taps a home tile that the logged-in user sees. */
	public static void tile(MainActivity main, int id) {
		assertTrue(main.findViewById(id).isShown());
		main.findViewById(id).performClick();
	}

	/** Follows the activity's last started intent into the screen it names. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().visible().get();
		settle();
		return screen;
	}

	/** Drags a wheel (LoopView) up by dy pixels (down when negative) in one slow gesture, and lets it settle. */
	public static void drag(View wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5000, 0));
		for (int i = 1; i <= 10; i++)
			wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 50, 5000 - dy * i / 10, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 20000, MotionEvent.ACTION_CANCEL, 50, 5000 - dy, 0)); // ends it without a fling
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The month grid on screen. */
	public static GridView grid(Activity a) {
		return (GridView) ((ViewFlipper) a.findViewById(R.id.flipper)).getChildAt(0);
	}

	/** The month grid shows as the screen opens, the day (yyyy-MM-dd) marked with a dot when it falls in that month. */
	public static void opensOnMonth(Activity a, String day) {
		GridView g = grid(a);
		assertEquals(View.VISIBLE, g.getVisibility());
		CalendarView c = (CalendarView) g.getAdapter();
		if (c.getShowMonth().equals(String.valueOf(Integer.parseInt(day.substring(5, 7)))))
			assertEquals(2, ((ViewGroup) c.getView(c.getStartPositon() + Integer.parseInt(day.substring(8)) - 1, null, g)
					.findViewById(R.id.calendar_circle)).getChildCount());
	}

	/** Taps the day (yyyy-MM-dd) in the month grid, paging forward to its month first. */
	public static void tapDay(Activity a, String day) throws InterruptedException {
		String[] d = day.split("-");
		while (!(((CalendarView) grid(a).getAdapter()).getShowMonth().equals(String.valueOf(Integer.parseInt(d[1]))))) {
			a.findViewById(R.id.date_next).performClick();
			settle();
		}
		GridView g = grid(a);
		g.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		g.layout(0, 0, 1000, 3000);
		int pos = ((CalendarView) g.getAdapter()).getStartPositon() + Integer.parseInt(d[2]) - 1;
		g.performItemClick(g.getChildAt(pos), pos, pos);
		settle();
	}
}
