package com.alvebex.cjxc;

import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.activity.WebViewListActivity;
import com.alvebex.cjxc.activity.homepage.Collection.Screens;
import com.alvebex.cjxc.activity.me.MeSteps;
import com.alvebex.cjxc.view.XListView;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/* Steps the tests of the home tab, notices, posts and questions share. */
public class HomeSteps {

	/** Lets a list screen's 2-second refresh or load-more delay pass. */
	public static void delay() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The activity started last (the ones before it are dropped), or null. */
	public static Intent next(Activity from) {
		Intent last = null;
		for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) last = i;
		return last;
	}

	/** Clicks the view (if any) and opens the activity started last, which must be of the class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from, View click, Class<T> cls) {
		if (click != null) {
			next(from);
			click.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = next(from);
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The text of the view with the id in each data row of the list (header and footer rows left out). */
	public static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < Steps.rows(list); i++) texts.add(text(row(list, i), id));
		return texts;
	}

	/** Picks a picture from the album on a coach's post form and waits until it is uploaded. */
	public static void pickPicture(Activity form) throws Exception {
		String had = text(form, R.id.add_post_image);
		form.findViewById(R.id.add_post_image).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(MeSteps.picture(File.createTempFile("album", ".png")))));
		until(() -> !text(form, R.id.add_post_image).equals(had));
	}

	/** Lays a list row out 320 px wide, as the screen does: its author and date each show on one line. */
	public static void readable(View row, int name, int time) {
		row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 320, row.getMeasuredHeight());
		assertEquals(1, ((TextView) row.findViewById(name)).getLineCount());
		assertEquals(1, ((TextView) row.findViewById(time)).getLineCount());
	}

	/** A post time in the year 2090 at the given second of the day, newer than anything made now. */
	public static String at(int second) {
		return String.format("2090-01-01 %02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
	}

	/** Posts prefix1..12 (at(1)..at(12)): the newest 10, two more on load-more, prefix新1 and 新2 on top after a refresh; a link row opens and shares. */
	public static void pagesRefreshesAndOpens(Activity screen, final ListView list, final int titleId, String prefix,
			Runnable publishTwoNewer) throws Exception {
		until(() -> rows(list, titleId).size() == 10);
		assertEquals(prefix + "12", rows(list, titleId).get(0));
		assertEquals(prefix + "3", rows(list, titleId).get(9));
		((XListView.IXListViewListener) screen).onLoadMore();
		delay();
		until(() -> rows(list, titleId).size() == 12);
		assertEquals(prefix + "1", rows(list, titleId).get(11));
		publishTwoNewer.run();
		((XListView.IXListViewListener) screen).onRefresh();
		delay();
		until(() -> rows(list, titleId).size() == 14);
		assertEquals(prefix + "新2", rows(list, titleId).get(0));
		assertEquals(prefix + "新1", rows(list, titleId).get(1));
		assertEquals(prefix + "12", rows(list, titleId).get(2));
		tap(list, 2);
		Intent web = next(screen);
		assertEquals(WebViewListActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(prefix + "12", web.getStringExtra("title"));
		WebViewListActivity page = Robolectric.buildActivity(WebViewListActivity.class, web).setup().get();
		assertEquals(prefix + "12", ((TextView) page.findViewById(com.alvebex.cjxc.R.id.web_title_text)).getText().toString());
		page.findViewById(com.alvebex.cjxc.R.id.btn_share).performClick();
		Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(prefix + "12 " + web.getStringExtra("stringUrl"), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Opens the list screen's search (the search bar slides up first). */
	public static <T extends Activity> T openSearch(Activity screen, Class<T> cls) {
		screen.findViewById(com.alvebex.cjxc.R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return open(screen, null, cls);
	}

	/** A search screen: an empty box cancels; a term with 14 link posts shows 10 (a tap opens the one tapped), then 14 on load-more; the cross clears. */
	public static void searchesPaged(Activity search, String term, final int titleId) throws Exception {
		final ListView list = (ListView) search.findViewById(com.alvebex.cjxc.R.id.search_xListView);
		Button button = (Button) search.findViewById(com.alvebex.cjxc.R.id.search_button);
		assertEquals("取消", button.getText().toString());
		((EditText) search.findViewById(com.alvebex.cjxc.R.id.search_edit)).setText(term);
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		until(() -> rows(list, titleId).size() == 10);
		tap(list, 1);
		assertEquals(rows(list, titleId).get(1), next(search).getStringExtra("title"));
		Screens.loadMore(list);
		until(() -> rows(list, titleId).size() == 14);
		search.findViewById(com.alvebex.cjxc.R.id.delete_button).performClick();
		assertEquals(0, rows(list, titleId).size());
		assertEquals("取消", button.getText().toString());
		button.performClick();
		assertTrue(search.isFinishing());
	}
}
