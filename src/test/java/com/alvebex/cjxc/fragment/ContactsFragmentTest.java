package com.alvebex.cjxc.fragment;

import static com.alvebex.cjxc.StudentKit.*;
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
import android.widget.TextView;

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
 * (ContactTopRightPopupWindow, SearchFriendActivity: contact/searchFriend). Nothing in the app shows AddressBookFragment,
 * so the tests put it on the main screen as its host would.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

	String me, bob, li, zhang;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		bob = TestLogin.signUp(TestLogin.STUDENT, "Bob");
		li = TestLogin.signUp(TestLogin.STUDENT, "李娜");
		zhang = TestLogin.signUp(TestLogin.COACH, "张强");
		me = TestLogin.signUp(TestLogin.COACH, "许教练");
		TestLogin.logIn(me);
		for (String friend : new String[] { zhang, bob, li })
			post("contact/apply", "token", token(), "friendId", id(friend));
	}

	static String id(String phone) {
		return BackendServer.find("user", "loginName", phone).get("id").getAsString();
	}

	static MainActivity host() {
		MainActivity main = main();
		main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new AddressBookFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static List<String> rows(ListView lv) {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Contact c = (Contact) lv.getAdapter().getItem(i);
			all.add(c.getId().equals("-1") ? "新的好友" : c.getId().equals("-2") ? c.getPinYin() : c.getName() + "/" + c.getTypeDesc());
		}
		return all;
	}

	static View rowAt(ListView lv, int position) {
		lv.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	@Test
	public void contactsByLetterSearchedJumpedToDeletedAndOpened() {
		MainActivity main = host();
		final ListView lv = main.findViewById(R.id.lv_contact);
		until(() -> lv.getAdapter().getCount() == 7);
		assertEquals("[新的好友, B, Bob/学员, L, 李娜/学员, Z, 张强/教练]", rows(lv).toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新的好友", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

		LetterListView letters = main.findViewById(R.id.lv_letter);
		float y = letters.getHeight() * 26.5f / 27; // "Z", the last of "#", A-Z
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		assertEquals(5, lv.getSelectedItemPosition() < 0 ? lv.getFirstVisiblePosition() : lv.getSelectedItemPosition());

		EditText search = main.findViewById(R.id.edt_search);
		search.setText("李");
		main.findViewById(R.id.btn_search).performClick();
		until(() -> lv.getAdapter().getCount() == 3);
		assertEquals("[新的好友, L, 李娜/学员]", rows(lv).toString());
		search.setText("没有此人");
		main.findViewById(R.id.btn_search).performClick();
		until(() -> lv.getAdapter().getCount() == 1);
		assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.img_clear).performClick();
		main.findViewById(R.id.btn_search).performClick();
		until(() -> lv.getAdapter().getCount() == 7);

		View zhangRow = rowAt(lv, 6);
		assertFalse(zhangRow.findViewById(R.id.txt_delete).isShown());
		StudentFragmentTest.swipeLeft(zhangRow);
		assertTrue(zhangRow.findViewById(R.id.txt_delete).isShown());
		zhangRow.findViewById(R.id.txt_delete).performClick();
		until(() -> lv.getAdapter().getCount() == 5);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[新的好友, B, Bob/学员, L, 李娜/学员]", rows(lv).toString());
		assertNull(BackendServer.find("contact", "friendId", id(zhang)));

		lv.performItemClick(rowAt(lv, 4), 4, 4);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(id(li), chat.getStringExtra("id"));
		assertEquals("李娜", chat.getStringExtra("name"));
		assertEquals(1, chat.getIntExtra("type", -1));
	}

	@Test
	public void searchPeopleFromTheMenuAndAskToBeFriends() throws Exception {
		String stranger = TestLogin.signUp(TestLogin.STUDENT, "陌生人");
		TestLogin.logIn(me);
		MainActivity main = host();
		AddressBookFragment book = (AddressBookFragment) main.getSupportFragmentManager().getFragments().get(1);
		((com.alvebex.cjxc.view.TitleBarView) book.getView().findViewById(R.id.title_bar)).getView().performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		((EditText) menu.getContentView().findViewById(R.id.contact_top_right_search_text)).setText(stranger);
		menu.getContentView().findViewById(R.id.contact_top_right_search).performClick();
		final SearchFriendActivity found = next(main, SearchFriendActivity.class);
		final ListView lv = found.findViewById(R.id.lv_contact);
		until(() -> lv.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final ViewStudentActivity view = next(found, ViewStudentActivity.class);
		until(() -> ((TextView) view.findViewById(R.id.txt_name)).getText().toString().equals("陌生人"));
		view.findViewById(R.id.btn_add).performClick();
		until(() -> view.findViewById(R.id.btn_add).getVisibility() == View.GONE);
		assertEquals(id(stranger), BackendServer.find("contact", "friendId", id(stranger)).get("friendId").getAsString());

		final SearchFriendActivity none = org.robolectric.Robolectric.buildActivity(SearchFriendActivity.class,
				new Intent().putExtra("search", "没有此人")).setup().get();
		until(() -> "没有找到相关结果".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, ((ListView) none.findViewById(R.id.lv_contact)).getAdapter().getCount());

		final ViewStudentActivity again = org.robolectric.Robolectric.buildActivity(ViewStudentActivity.class,
				new Intent().putExtra("id", id(stranger))).setup().get();
		until(() -> ((TextView) again.findViewById(R.id.txt_name)).getText().length() > 0);
		assertEquals(View.GONE, again.findViewById(R.id.btn_add).getVisibility());
	}
}
