/*
 * setUp builds a coach and a student who are contacts and leaves one greeting from the student to
 * the coach, ending with the coach logged in. The test then reaches the chat through the address
 * book and checks the greeting, an empty send, a text send, a cancelled picture pick and a real
 * picture upload against the BackendServer's chat table and object store. Finally it opens a fresh
 * ChatActivity from its own intent to check that the history and profile link come back. Every
 * post depends on which user logged in last, so the login order in setUp matters.
 */
package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.StudentKit.*;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.StudentKit.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

/* Chat with a contact (ChatActivity: contact/listChat, contact/sendChat), in text and with a picture through the OSS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * me and li hold the coach's and the student's phone numbers; liId is the student's id in the
	 * BackendServer's user table.
	 */
	String me, li, liId;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		li = TestLogin.signUp(TestLogin.STUDENT, "李娜");
		me = TestLogin.signUp(TestLogin.COACH, "许教练");
		// The coach's id is kept now because token() and the saved login switch to the student two
		// lines below.
		String meId = TestLogin.logIn(me);
		liId = BackendServer.find("user", "loginName", li).get("id").getAsString();
		// StudentKit.post adds no token of its own, so the coach's token is passed explicitly
		// here.
		post("contact/apply", "token", token(), "friendId", liId);
		TestLogin.logIn(li);
		post("contact/sendChat", "token", token(), "toUserId", meId, "type", "0", "content", "你好教练");
		// Logging the coach in again makes the activities below run as the coach rather than as
		// the student who sent the greeting.
		TestLogin.logIn(me);
	}

	@Test
	public void chatWithAContactInTextAndWithAPicture() throws Exception {
		MainActivity main = book();
		final ListView contacts = main.findViewById(R.id.lv_contact);
		// Both the adapter count and the laid-out children must reach 3 so that getChildAt(2)
		// exists before the contact at position 2 is tapped.
		until(() -> contacts.getAdapter().getCount() == 3 && contacts.getChildCount() == 3);
		contacts.performItemClick(contacts.getChildAt(2), 2, 2);
		final ChatActivity chat = next(main, ChatActivity.class);
		final ListView talk = chat.findViewById(R.id.lv_chat_message);
		until(() -> talk.getAdapter().getCount() == 1 && talk.getChildCount() == 1);
		assertEquals("李娜", text(chat, R.id.header_title));
		assertEquals("你好教练", text(talk.getChildAt(0), R.id.txt_content));

		chat.findViewById(R.id.txt_send).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.edt_send)).setText("明天上午练车");
		chat.findViewById(R.id.txt_send).performClick();
		// The reply arrives on the main looper asynchronously, so the toast is awaited before the
		// message counts are checked.
		until(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, talk.getAdapter().getCount());
		// Only messages to the student are counted here, so the greeting, which went to the coach,
		// is left out of the count.
		List<JsonObject> sent = BackendServer.findAll("chat", "toUserId", liId);
		assertEquals(1, sent.size());
		assertEquals("明天上午练车", sent.get(0).get("content").getAsString());

		chat.findViewById(R.id.img_other).performClick();
		GridView other = chat.findViewById(R.id.gv_other);
		assertEquals(View.VISIBLE, other.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		other.performItemClick(other.getChildAt(1), 1, 1);
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled pick that still carries a Uri must send nothing; settle gives any stray
		// reply time to land before the count is checked.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("file:///nothing.jpg")));
		settle();
		assertEquals(1, BackendServer.findAll("chat", "toUserId", liId).size());

		other.performItemClick(other.getChildAt(1), 1, 1);
		pick = shadowOf(chat).getNextStartedActivity();
		File picture = new File(Files.createTempDirectory("album").toFile(), "IMG.2015.jpg");
		Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		// Without this reset, the toast from the earlier text send would satisfy the next until at
		// once.
		ShadowToast.reset();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		until(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		JsonObject image = BackendServer.findAll("chat", "toUserId", liId).get(1).getAsJsonObject("image");
		String key = image.get("key").getAsString();
		// The stored key keeps the first dot of the file name and puts a number before the
		// extension, for example message/123/IMG.2015-456.jpg.
		assertTrue(key, key.matches("message/\\d+/IMG\\.2015-\\d+\\.jpg"));
		assertNotNull(BackendServer.OBJECTS.get("supercar/" + key));
		assertEquals(3, talk.getAdapter().getCount());

		// This intent carries only the contact's id and type 1, so the history must come from the
		// server alone.
		final ChatActivity again = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("id", liId).putExtra("type", 1)).setup().get();
		final ListView history = again.findViewById(R.id.lv_chat_message);
		until(() -> history.getAdapter().getCount() == 3 && history.getChildCount() == 3);
		assertEquals("明天上午练车", text(history.getChildAt(1), R.id.txt_content));
		assertEquals(View.VISIBLE, history.getChildAt(2).findViewById(R.id.img_content).getVisibility());
		again.findViewById(R.id.img_right).performClick();
		Intent profile = shadowOf(again).getNextStartedActivity();
		assertEquals(ViewStudentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(liId, profile.getStringExtra("id"));
		// The profile tap must start exactly one activity.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
