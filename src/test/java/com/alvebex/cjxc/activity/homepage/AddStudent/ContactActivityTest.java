/*
 * Tests importing phone contacts as students through ContactActivity against BackendServer.
 * Contacts is a content provider registered under the contacts authority and backed by an
 * in-memory SQLite phone table. setUp fills it with three fresh mobile numbers and one landline.
 * open reaches the import screen from the home tile and waits for all four rows, and tick taps
 * rows by name. The tests tick contacts, in one case across a search and clear, confirm, and then
 * check the summary dialog and the coach's student rows.
 */
package com.alvebex.cjxc.activity.homepage.AddStudent;

import static com.alvebex.cjxc.StudentKit.*;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.StudentKit.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

/* A coach imports students from the phone's contacts (ContactActivity: tick, search, clear, student/batchAdd). */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/** The phone's contacts: one row per number, as the contacts provider's phone table has them. */
	public static class Contacts extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives an in-memory database that lasts as long as this
		 * provider, so the rows added in setUp are the only contacts the screen can read.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// display_name, sort_key and data1 are the column names the platform uses for a phone
			// row's name, sort key and number.
			db.execSQL("create table phone (contact_id integer, display_name text, sort_key text, data1 text)");
			return true;
		}

		void add(int id, String name, String sortKey, String number) {
			db.execSQL("insert into phone values (?, ?, ?, ?)", new Object[] { id, name, sortKey, number });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every URI reads the same table. The caller's projection, selection and sort order go
			// straight into the SQLite query, so asking for a column the table lacks makes the
			// query fail.
			return db.query("phone", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	String coachId;
	Contacts contacts;
	/**
	 * JUnit makes a new instance for each test, so each test gets its own three fresh numbers.
	 */
	String zhang = TestLogin.newPhone(), li = TestLogin.newPhone(), wang = TestLogin.newPhone();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		coachId = TestLogin.newUser(TestLogin.COACH, "陈教练");
		// Registering under ContactsContract.AUTHORITY sends the app's contact queries to this
		// provider.
		contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Zhang's number is stored in groups of 3, 4 and the rest, separated by spaces. Both the
		// list and the stored student show it without spaces, so the import strips them.
		contacts.add(1, "张伟", "zhang wei", zhang.substring(0, 3) + " " + zhang.substring(3, 7) + " " + zhang.substring(7));
		contacts.add(2, "李娜", "li na", li);
		contacts.add(3, "王芳", "wang fang", wang);
		// A landline, not a mobile number, so the import is expected to refuse it and list it.
		contacts.add(4, "物业", "wu ye", "021-5555");
	}

	/** Opens the import screen from the home tab's "add student" tile and waits for the contacts. */
	ContactActivity open() {
		MainActivity main = main();
		main.findViewById(R.id.home_mid_addstudent_re).performClick();
		SelectAddStudentActivity select = next(main, SelectAddStudentActivity.class);
		select.findViewById(R.id.select_txl).performClick();
		ContactActivity c = next(select, ContactActivity.class);
		// Four rows means every contact, the landline included, is listed.
		until(() -> c.listView.getAdapter() != null && c.listView.getChildCount() == 4);
		return c;
	}

	void tick(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.item_select_contact_name).equals(name))
				list.performItemClick(list.getChildAt(i), i, i);
		// Idling the main looper lets any work posted by the click run before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void tickedContactsBecomeStudentsOnceAfterSearchAndClear() {
		ContactActivity c = open();
		// 张伟 was added first yet shows at index 3. This matches sort_key order: li na, wang fang,
		// wu ye, zhang wei.
		assertEquals("张伟", text(c.listView.getChildAt(3), R.id.item_select_contact_name));
		assertEquals(zhang, text(c.listView.getChildAt(3), R.id.item_select_contact_phone));
		tick(c.listView, "张伟");
		((EditText) c.findViewById(R.id.contact_edit)).setText("李");
		c.findViewById(R.id.contact_search).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Searching 李 narrows the list to 李娜 alone.
		assertEquals(1, c.listView.getChildCount());
		tick(c.listView, "李娜");
		// Clearing the search brings all four rows back. The tick on 张伟 made before the search
		// must survive it, since the import counts both.
		c.findViewById(R.id.contact_delete).performClick();
		until(() -> c.listView.getChildCount() == 4);
		c.findViewById(R.id.contact_confirm).performClick();
		// The success-only dialog is told apart by its dialog_booking_button; the dialog that also
		// lists refusals has dialog_button instead.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_booking_button) != null);

		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("成功导入2名学员", text(done, R.id.dialog_message));
		List<JsonObject> rows = BackendServer.findAll("student", "coachId", coachId);
		assertEquals(2, rows.size());
		assertEquals("张伟", BackendServer.find("student", "loginName", zhang).get("name").getAsString());
		assertEquals("李娜", BackendServer.find("student", "loginName", li).get("name").getAsString());
	}

	@Test
	public void contactsNotImportedAreListed() {
		// 王芳 is a student before the import, so ticking her again is refused and she is listed
		// with the landline. The final 2 rows are her earlier row plus 李娜.
		post("student/add", "token", token(), "name", "王芳", "loginName", wang);
		ContactActivity c = open();
		tick(c.listView, "王芳");
		tick(c.listView, "物业");
		tick(c.listView, "李娜");
		c.findViewById(R.id.contact_confirm).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button) != null);

		String shown = text(ShadowDialog.getLatestDialog(), R.id.dialog_message);
		// The message opens with the count imported and the count refused, then lists each refused
		// contact as name, space, number.
		assertTrue(shown, shown.startsWith("成功导入1名学员，以下2名未能导入："));
		assertTrue(shown, shown.contains("王芳 " + wang) && shown.contains("物业 021-5555"));
		assertEquals(2, BackendServer.findAll("student", "coachId", coachId).size());
	}
}
