/*
 * Exercises the driving-skill post screens end to end against BackendServer, started before each
 * test, with every test creating its own users and posts. The first test has a coach write a post
 * in AddDriverSkillActivity and checks the stored row. It then reads the post back as the coach
 * and as his linked student, stars it from both lists and opens its second picture in the gallery.
 * The other two tests seed twelve posts through publish and hand the coach's or the student's list
 * to shared paging, refresh and search steps. Their refresh callback publishes two more posts.
 */
package com.alvebex.cjxc.activity;

import static com.alvebex.cjxc.HomeSteps.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.photo.TestGalleryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.HomePaths;

/* Driving-skill posts: a coach adds one; coach and student list, page, refresh, open, search, star and view pictures. */
@RunWith(RobolectricTestRunner.class)
public class SkillTest {

	@Before
	public void setUp() {
		// Started before each test, since every test below creates users and posts through it and
		// reads them back with find and findAll.
		BackendServer.start();
	}

	static void publish(String coachId, String title, int second) {
		HomePaths.publishLink("skill", coachId, title, "http://web.example/s" + second, at(second));
	}

	@Test
	public void coachAddsPostHisStudentReadsItWhole_StarsItAndOpensItsPictures() throws Exception {
		String phone = TestLogin.signUp(TestLogin.STUDENT, "学员戊");
		String coach = TestLogin.newUser(TestLogin.COACH, "教练戊");
		// Links the signed-up student to this coach; the returned id is used later to check the
		// student's own star.
		String student = NoticeTest.studentOf(coach, phone, "学员戊");

		MainActivity main = main();
		CoachDriverSkillActivity skills = open(main, main.findViewById(R.id.home_driver_skill_re), CoachDriverSkillActivity.class);
		AddDriverSkillActivity write = open(skills, skills.findViewById(R.id.title_back_botton_add), AddDriverSkillActivity.class);
		// Opening the writer finishes the list screen, so after publishing the test opens a fresh
		// list instead of going back to this one.
		assertTrue(skills.isFinishing());
		((EditText) write.findViewById(R.id.add_post_edit_title)).setText("倒车入库");
		write.findViewById(R.id.add_post_send).performClick();
		// A title alone is refused with the "please enter content" prompt, and the count of the
		// coach's skill rows stays 0.
		until(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, BackendServer.findAll("skill", "userId", coach).size());
		String text = "看后视镜，车身与库角线重合时向右打满方向盘，慢慢倒入库中，回正后停车";
		((EditText) write.findViewById(R.id.add_post_edit_content)).setText(text);
		pickPicture(write);
		pickPicture(write);
		// Each pickPicture adds one image, and the button label reports the running count, here 2.
		assertEquals("添加图片（已有2张）", text(write, R.id.add_post_image));
		write.findViewById(R.id.add_post_send).performClick();
		// Sending is asynchronous, so the test waits for the success toast before reading the
		// stored post, whose images array must hold both pictures.
		until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject post = BackendServer.find("skill", "userId", coach);
		assertEquals("倒车入库", post.get("title").getAsString());
		JsonArray images = post.getAsJsonArray("images");
		assertEquals(2, images.size());

		skills = open(write, null, CoachDriverSkillActivity.class);
		final ListView list = (ListView) skills.findViewById(R.id.coash_driver_skill_Xlistview);
		// The list fills only after the backend replies, so the test waits for exactly one title
		// row before checking content, name, time and the two image cells.
		until(() -> rows(list, R.id.coash_notice_title).size() == 1);
		assertEquals(text, rows(list, R.id.coash_notice_content).get(0));
		readable(row(list, 0), R.id.coash_notice_name, R.id.coash_notice_time);
		assertEquals(2, ((GridView) row(list, 0).findViewById(R.id.gv_images)).getAdapter().getCount());
		String id = post.get("id").getAsString();
		JsonObject me = BackendServer.find("user", "id", coach);
		// The star is checked on the backend: isCollect for this user, 5 and the post id must turn
		// 1.
		row(list, 0).findViewById(R.id.coash_notice_star_hui).performClick();
		until(() -> BackendServer.isCollect(me, 5, id) == 1);

		// With the student logged in, the next MainActivity offers the student's tile, so the list
		// is opened from a different tile id and has different row ids.
		TestLogin.logIn(phone);
		main = main();
		StudentDriverSkillActivity read = open(main, main.findViewById(R.id.student_driver_skill_re), StudentDriverSkillActivity.class);
		assertEquals("学车技巧", ((TextView) read.findViewById(R.id.title_name)).getText().toString());
		final ListView mine = (ListView) read.findViewById(R.id.student_driver_skill_Xlistview);
		until(() -> rows(mine, R.id.student_notice_title).size() == 1);
		View row = row(mine, 0);
		TextView content = (TextView) row.findViewById(R.id.student_notice_content);
		assertEquals(text, content.getText().toString());
		// More than one line allowed shows the student's row displays the post text whole, not cut
		// to one line.
		assertTrue(content.getMaxLines() > 1);
		row.findViewById(R.id.student_notice_star_hui).performClick();
		// The student's star is recorded against his own user row, apart from the coach's star on
		// the same post.
		until(() -> BackendServer.isCollect(BackendServer.find("user", "id", student), 5, id) == 1);

		GridView grid = (GridView) row.findViewById(R.id.gv_images_student);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the second cell, position 1, must start the gallery on that picture.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent gallery = next(read);
		assertEquals(TestGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// Robolectric only records started intents, so the gallery is built by hand from the
		// captured one.
		TestGalleryActivity pictures = Robolectric.buildActivity(TestGalleryActivity.class, gallery).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.gallery_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// ImagePath holds the picture paths joined by commas. Its second entry must contain the
		// stored key of the second image under /supercar/, so the gallery keeps the backend's
		// order.
		assertTrue(gallery.getStringExtra("ImagePath").split(",")[1].contains("/supercar/" + images.get(1).getAsJsonObject().get("key").getAsString()));
	}

	@Test
	public void coachSkillsPageRefreshOpenAndSearch() throws Exception {
		final String coach = TestLogin.newUser(TestLogin.COACH, "教练己");
		// Twelve seeded posts, at seconds 1 to 12, feed the shared paging step. Its callback posts
		// two more, at 100 and 101, for the refresh check.
		for (int i = 1; i <= 12; i++) publish(coach, "技巧" + i, i);
		MainActivity main = main();
		CoachDriverSkillActivity skills = open(main, main.findViewById(R.id.home_driver_skill_re), CoachDriverSkillActivity.class);
		pagesRefreshesAndOpens(skills, (ListView) skills.findViewById(R.id.coash_driver_skill_Xlistview), R.id.coash_notice_title, "技巧",
				() -> { publish(coach, "技巧新1", 100); publish(coach, "技巧新2", 101); });
		searchesPaged(openSearch(skills, CoachSkillSearchActivity.class), "技巧", R.id.coash_notice_title);
	}

	@Test
	public void studentSkillsPageRefreshOpenAndSearch() throws Exception {
		final String coach = TestLogin.newUser(TestLogin.COACH, "教练庚");
		String phone = TestLogin.signUp(TestLogin.STUDENT, "学员庚");
		// The student must belong to this coach before logging in, because his list is expected to
		// show this coach's posts.
		NoticeTest.studentOf(coach, phone, "学员庚");
		for (int i = 1; i <= 12; i++) publish(coach, "要领" + i, i);
		TestLogin.logIn(phone);
		MainActivity main = main();
		StudentDriverSkillActivity skills = open(main, main.findViewById(R.id.student_driver_skill_re), StudentDriverSkillActivity.class);
		pagesRefreshesAndOpens(skills, (ListView) skills.findViewById(R.id.student_driver_skill_Xlistview), R.id.student_notice_title, "要领",
				() -> { publish(coach, "要领新1", 100); publish(coach, "要领新2", 101); });
		searchesPaged(openSearch(skills, StudentSkillSearchActivity.class), "要领", R.id.student_notice_title);
	}
}
