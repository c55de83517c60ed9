/*
 * Checks a coach's students list in MainActivity: grouping by three tabs, folding a group,
 * dialing, swipe-to-delete and the search screen. setUp logs in a new coach and adds three
 * students through student/add with different names, subjects and sign-up dates, the third having
 * neither of the last two. Each grouping therefore yields three groups of one student. rows reads
 * the adapter's Student items, with userId -2 marking a group header, and row turns a shown text
 * back into its on-screen child view.
 */
package com.alvebex.cjxc.fragment;

import static com.alvebex.cjxc.StudentKit.*;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.StudentKit.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.Student.MyStudentDetailActivity;
import com.alvebex.cjxc.activity.homepage.Student.StudentSearchActivity;
import com.alvebex.cjxc.bean.Student;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/* A coach's students tab (StudentFragment, student/list): groups, sort orders, a group folded, dial, swipe-delete, search. */
@RunWith(RobolectricTestRunner.class)
public class StudentFragmentTest {

	String coachId;
	/**
	 * Each test instance gets fresh phone numbers; they serve as login names and are matched again
	 * in the dial, delete and search checks.
	 */
	String zhang = TestLogin.newPhone(), li = TestLogin.newPhone(), anna = TestLogin.newPhone();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		coachId = TestLogin.newUser(TestLogin.COACH, "冯教练");
		// The one-digit month in 2015-3-07 is still grouped and shown as 2015-03.
		post("student/add", "token", token(), "name", "张伟", "loginName", zhang, "sex", "1", "subject", "2", "signUpTime", "2015-3-07");
		post("student/add", "token", token(), "name", "李娜", "loginName", li, "sex", "2", "subject", "1", "signUpTime", "2015-05-01");
		// With no subject and no sign-up date, this student falls into the 未设置 and 未知 groups.
		post("student/add", "token", token(), "name", "Anna", "loginName", anna, "sex", "2");
	}

	/** The rows the list shows: a group header as its title, a student as his name. */
	static List<String> rows(ListView lv) {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Student s = (Student) lv.getAdapter().getItem(i);
			// A header's label comes from getType and carries its group count, for example A(1).
			all.add(s.getUserId().equals("-2") ? s.getType() : s.getName());
		}
		return all;
	}

	static View row(ListView lv, String text) {
		// Idling lets the list lay out before its children are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Turns the adapter index of the text into a child index by subtracting the first visible
		// position, because getChildAt counts only the rows on screen.
		return lv.getChildAt(rows(lv).indexOf(text) - lv.getFirstVisiblePosition());
	}

	/**
	 * Sends down at x 250, a move to x 120 fifty milliseconds later, then up there: a 130-pixel
	 * drag to the left with 2 pixels of vertical movement, all under one down time t.
	 */
	static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 12, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 12, 0));
	}

	@Test
	public void studentsTabGroupsSortsFoldsDialsAndDeletes() {
		MainActivity main = students();
		final ListView lv = main.findViewById(R.id.lv_student);
		// Three groups, each a header plus one student, make six rows.
		until(() -> lv.getAdapter().getCount() == 6);
		// The first tab groups by initial letter, in the order A, L, Z.
		assertEquals("[A(1), Anna, L(1), 李娜, Z(1), 张伟]", rows(lv).toString());
		main.findViewById(R.id.txt_tab_02).performClick();
		until(() -> rows(lv).get(0).startsWith("科"));
		// The subject tab puts 科目一 before 科目二, with the unset group last.
		assertEquals("[科目一(1), 李娜, 科目二(1), 张伟, 未设置(1), Anna]", rows(lv).toString());
		main.findViewById(R.id.txt_tab_03).performClick();
		until(() -> rows(lv).get(0).startsWith("2"));
		// The date tab groups by month, newest first, with the unknown group last.
		assertEquals("[2015-05(1), 李娜, 2015-03(1), 张伟, 未知(1), Anna]", rows(lv).toString());

		// Tapping a header folds its group: the student leaves the adapter but the header stays; 2
		// is that header's adapter position.
		lv.performItemClick(row(lv, "2015-03(1)"), 2, 2);
		assertEquals("[2015-05(1), 李娜, 2015-03(1), 未知(1), Anna]", rows(lv).toString());
		// A second tap on the same header unfolds the group.
		lv.performItemClick(row(lv, "2015-03(1)"), 2, 2);
		assertEquals("[2015-05(1), 李娜, 2015-03(1), 张伟, 未知(1), Anna]", rows(lv).toString());

		TextView phone = row(lv, "张伟").findViewById(R.id.txt_phone);
		assertEquals(zhang, phone.getText().toString());
		// Tapping the number starts a dial intent with a tel: URI; it opens the dialer and does
		// not place the call.
		phone.performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + zhang, dial.getData().toString());

		View li = row(lv, "李娜");
		// The delete button stays hidden until the row is swiped left.
		assertFalse(li.findViewById(R.id.txt_delete).isShown());
		swipeLeft(li);
		assertTrue(li.findViewById(R.id.txt_delete).isShown());
		// Deleting calls the backend, toasts on success and takes the row off the list.
		li.findViewById(R.id.txt_delete).performClick();
		until(() -> !rows(lv).contains("李娜"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The deleted student was the only member of 2015-05, so that group's header goes too.
		assertEquals("[2015-03(1), 张伟, 未知(1), Anna]", rows(lv).toString());
		assertNull(BackendServer.find("student", "loginName", this.li));
	}

	@Test
	public void searchFindsByNameOrNumberAndOpensTheStudent() {
		MainActivity main = students();
		main.findViewById(R.id.btn_search1).performClick();
		final StudentSearchActivity search = next(main, StudentSearchActivity.class);
		Button go = search.findViewById(R.id.search_button);
		// While the field is empty, the button reads 取消 and acts as cancel.
		assertEquals("取消", go.getText().toString());
		((EditText) search.findViewById(R.id.search_edit)).setText(anna.substring(5));
		// Typing part of the third student's phone, from index 5 on, turns the button into 搜索, and
		// the search matches by number.
		assertEquals("搜索", go.getText().toString());
		go.performClick();
		final ListView found = search.findViewById(R.id.sListView);
		until(() -> found.getAdapter() != null && found.getChildCount() == 1);
		assertEquals("Anna", text(found.getChildAt(0), R.id.txt_name));

		found.performItemClick(found.getChildAt(0), 0, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(MyStudentDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail screen gets the student's backend id as its id extra.
		assertEquals(BackendServer.find("student", "loginName", anna).get("id").getAsString(), open.getStringExtra("id"));

		((EditText) search.findViewById(R.id.search_edit)).setText("");
		go.performClick();
		// Once the field is emptied, the button cancels again and finishes the search activity.
		assertEquals(true, search.isFinishing());
	}
}
