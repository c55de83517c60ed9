/*
 * Checks a coach's contact book and friend search against the in-process backend. setUp signs up
 * seven other users and has the coach apply to befriend each one, so the book lists them grouped
 * by letter under a leading new-friends row. The first test covers the letter bar, search, swipe
 * delete and opening a chat. The second searches for a stranger from the title bar's popup and
 * opens their profile, then checks a search with no match.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.ChatActivity;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.SearchFriendActivity;
import com.alvebex.cjxc.activity.ViewStudentActivity;
import com.alvebex.cjxc.bean.Contact;
import com.alvebex.cjxc.view.LetterListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/*
 * Contacts (AddressBookFragment, ContactsFragment: contact/list, contact/del) and finding people to befriend
 * (ContactTopRightPopupWindow, SearchFriendActivity: contact/searchFriend), from a coach's tab 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

	/**
	 * Phone numbers returned by signUp, which also serve as login names for id lookups.
	 */
	String me, bob, li, zhang;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		bob = TestLogin.signUp(TestLogin.STUDENT, "Bob");
		li = TestLogin.signUp(TestLogin.STUDENT, "李娜");
		zhang = TestLogin.signUp(TestLogin.COACH, "张强");
		me = TestLogin.signUp(TestLogin.COACH, "许教练");
		// Four more users make the A group large; later the letter jump to Z is expected to scroll
		// the list.
		String[] more = { TestLogin.signUp(TestLogin.STUDENT, "Amy"), TestLogin.signUp(TestLogin.STUDENT, "Ann"),
				TestLogin.signUp(TestLogin.STUDENT, "Ava"), TestLogin.signUp(TestLogin.STUDENT, "Abe") };
		// Logs in as the coach so that token() below applies on the coach's behalf.
		TestLogin.logIn(me);
		for (String friend : new String[] { zhang, bob, li, more[0], more[1], more[2], more[3] })
			post("contact/apply", "token", token(), "friendId", id(friend));
	}

	static String id(String phone) {
		// Turns a login name into the backend user id that contact requests and intents use.
		return BackendServer.find("user", "loginName", phone).get("id").getAsString();
	}

	static List<String> rows(ListView lv) {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Contact c = (Contact) lv.getAdapter().getItem(i);
			// Id -1 marks the new-friends row and -2 a letter header, whose pinyin holds the
			// letter; other rows render as name/type.
			all.add(c.getId().equals("-1") ? "新的好友" : c.getId().equals("-2") ? c.getPinYin() : c.getName() + "/" + c.getTypeDesc());
		}
		return all;
	}

	/** The row at the position, scrolled to first (no scroll for -1). */
	static View rowAt(ListView lv, int position) {
		// After scrolling, idling the looper lets the list lay out; the on-screen child index is
		// the position minus the first visible position. With -1 only the idle is wanted, and the
		// return value is not a row.
		if (position >= 0) lv.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	@Test
	public void contactsByLetterSearchedJumpedToDeletedAndOpened() {
		MainActivity main = book();
		final ListView lv = main.findViewById(R.id.lv_contact);
		// 12 rows make 1 new-friends row, 4 letter headers and 7 contacts. Amy, Ann, Ava and Abe
		// keep sign-up order, and 李娜 and 张强 fall under L and Z.
		until(() -> lv.getAdapter().getCount() == 12);
		assertEquals("[新的好友, A, Amy/学员, Ann/学员, Ava/学员, Abe/学员, B, Bob/学员, L, 李娜/学员, Z, 张强/教练]", rows(lv).toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新的好友", text(lv.getChildAt(0), R.id.txt_name));

		LetterListView letters = main.findViewById(R.id.lv_letter);
		// The bar has 27 equal slots. 26.5/27 of its height is the middle of slot 26, the last
		// slot.
		float y = letters.getHeight() * 26.5f / 27; // "Z", the last of "#", A-Z
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		rowAt(lv, -1);
		// The jump must have scrolled down, and the Z header must be among the visible rows.
		assertTrue(lv.getFirstVisiblePosition() > 0 && rows(lv).indexOf("Z") < lv.getFirstVisiblePosition() + lv.getChildCount());

		EditText search = main.findViewById(R.id.edt_search);
		search.setText("李");
		main.findViewById(R.id.btn_search).performClick();
		until(() -> lv.getAdapter().getCount() == 3);
		// The search keeps the new-friends row, plus each matching contact under its letter
		// header.
		assertEquals("[新的好友, L, 李娜/学员]", rows(lv).toString());
		search.setText("没有此人");
		main.findViewById(R.id.btn_search).performClick();
		// A search with no match leaves only the new-friends row and shows the no-result toast.
		until(() -> lv.getAdapter().getCount() == 1);
		assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());
		// Clearing the box and searching again restores the full list of 12.
		main.findViewById(R.id.img_clear).performClick();
		main.findViewById(R.id.btn_search).performClick();
		until(() -> lv.getAdapter().getCount() == 12);

		// Row 11 is 张强. Its delete button is hidden until StudentFragmentTest.swipeLeft opens it.
		View zhangRow = rowAt(lv, 11);
		assertFalse(zhangRow.findViewById(R.id.txt_delete).isShown());
		StudentFragmentTest.swipeLeft(zhangRow);
		assertTrue(zhangRow.findViewById(R.id.txt_delete).isShown());
		zhangRow.findViewById(R.id.txt_delete).performClick();
		// Deleting the last Z contact also drops the Z header, so two rows go, 12 → 10, and the
		// backend contact is gone.
		until(() -> lv.getAdapter().getCount() == 10);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[新的好友, A, Amy/学员, Ann/学员, Ava/学员, Abe/学员, B, Bob/学员, L, 李娜/学员]", rows(lv).toString());
		assertNull(BackendServer.find("contact", "friendId", id(zhang)));

		// After the delete, position 9 is 李娜. Tapping her row opens ChatActivity with her id, her
		// name and type 1.
		lv.performItemClick(rowAt(lv, 9), 9, 9);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(id(li), chat.getStringExtra("id"));
		assertEquals("李娜", chat.getStringExtra("name"));
		assertEquals(1, chat.getIntExtra("type", -1));
	}

	@Test
	public void searchPeopleFromTheMenu() throws Exception {
		String stranger = TestLogin.signUp(TestLogin.STUDENT, "陌生人");
		TestLogin.logIn(me);
		MainActivity main = book();
		((com.alvebex.cjxc.view.TitleBarView) main.findViewById(R.id.title_bar)).getView().performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		((EditText) menu.getContentView().findViewById(R.id.contact_top_right_search_text)).setText(stranger);
		menu.getContentView().findViewById(R.id.contact_top_right_search).performClick();
		final SearchFriendActivity found = next(main, SearchFriendActivity.class);
		final ListView lv = found.findViewById(R.id.lv_contact);
		until(() -> lv.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A search result opens ViewStudentActivity for the found user, not a chat.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent profile = shadowOf(found).getNextStartedActivity();
		assertEquals(ViewStudentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(id(stranger), profile.getStringExtra("id"));

		// Built directly with a search extra that matches no one, the screen shows the no-result
		// toast and an empty list.
		final SearchFriendActivity none = org.robolectric.Robolectric.buildActivity(SearchFriendActivity.class,
				new Intent().putExtra("search", "没有此人")).setup().get();
		until(() -> "没有找到相关结果".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, ((ListView) none.findViewById(R.id.lv_contact)).getAdapter().getCount());
	}
}
