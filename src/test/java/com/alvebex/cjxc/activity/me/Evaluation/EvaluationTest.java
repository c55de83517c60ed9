/*
 * Seeds one coach with twelve evaluations from one student, then checks them in two places. The
 * coach's own list under the Me tab loads ten rows at a time and has a header showing the average
 * rating. CoachEvaluationActivity shows all twelve with star images.
 */
package com.alvebex.cjxc.activity.me.Evaluation;

import static com.alvebex.cjxc.Steps.meTab;
import static com.alvebex.cjxc.activity.homepage.FindCoach.Coaches.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.CoachEvaluationActivity;
import com.alvebex.cjxc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/* A coach's evaluations: his own from the Me tab (paged), and anyone's on the coach evaluation screen. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

	@Test
	public void myEvaluationsPagedAndACoachsEvaluations() throws Exception {
		BackendServer.start();
		String student = TestLogin.signUp(TestLogin.STUDENT, "评教练");
		String coach = TestLogin.newUser(TestLogin.COACH, "被评教练");
		// The evaluations are one day apart, the first six scoring 5 and the rest 3, so the
		// average is (6*5 + 6*3) / 12 = 4.
		for (int i = 1; i <= 12; i++) evaluate(coach, student, i <= 6 ? 5 : 3, String.format("2026-01-%02d 09:00:00", i));

		MainActivity main = meTab();
		until(() -> main.findViewById(R.id.me_head_menu3_layout) != null);
		MyEvaluationActivity mine = click(main, R.id.me_head_menu3_layout, MyEvaluationActivity.class);
		ListView rows = (ListView) mine.findViewById(R.id.xListView);
		// The first page holds ten rows.
		until(() -> texts(rows, 0, R.id.item_time).split(",").length == 10);
		// Newest first: two ten-character dates plus the comma between them make up the first 21
		// characters.
		assertEquals("2026-01-12,2026-01-11", texts(rows, 0, R.id.item_time).substring(0, 21));
		// Row indexes start after the header views, which come first in this list.
		assertEquals("评教练", text(rows, rows.getHeaderViewsCount(), R.id.item_name));
		assertEquals(4, (int) ((RatingBar) mine.Header.findViewById(R.id.item_ratingBar)).getRating());
		mine.onLoadMore();
		// More rows load after a delay, which runs when the main looper is idled for two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		until(() -> texts(rows, 0, R.id.item_time).split(",").length == 12);
		// Twelve ten-character entries joined by commas put entry 10 at 10 * 11 = 110, so the tail
		// holds the two oldest.
		assertEquals("2026-01-02,2026-01-01", texts(rows, 0, R.id.item_time).substring(110));

		// Nothing in the app opens this screen: started as the host would, with the coach's id.
		CoachEvaluationActivity all = Robolectric.buildActivity(CoachEvaluationActivity.class,
				new Intent().putExtra("id", coach)).setup().get();
		ListView list = (ListView) all.findViewById(R.id.lv_evaluation);
		// This list has no header, so row 0 is the first evaluation.
		until(() -> list.getAdapter().getCount() == 12);
		assertEquals("评教练", text(list, 0, R.id.item_name));
		// An average of 4 draws the fourth star with one drawable and the fifth with a different
		// one.
		assertEquals(R.drawable.czjl_wx, shadowOf(((android.widget.ImageView) all.findViewById(R.id.img_star_04)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.czjl_wx_h, shadowOf(((android.widget.ImageView) all.findViewById(R.id.img_star_05)).getDrawable()).getCreatedFromResId());
	}
}
