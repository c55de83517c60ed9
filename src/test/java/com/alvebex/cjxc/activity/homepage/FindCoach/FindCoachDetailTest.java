/*
 * Drives the coach detail screen against the local backend. The first test seeds a coach with two
 * packages, one of them on sale, and a single 4-star rating, then opens the detail as a newly made
 * student. It checks the header, the two package cards and the browse rows, then toggles
 * collecting on the coach and a package. Finally it follows each button's intent: photos, dial,
 * share, consult, schedule, full profile and sign-up. The second test opens a coach's detail with
 * no session and expects the collect, consult and sign-up buttons to ask for a login instead of
 * acting.
 */
package com.alvebex.cjxc.activity.homepage.FindCoach;

import static com.alvebex.cjxc.activity.homepage.FindCoach.Coaches.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.FCStudentConsultActivity;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.activity.me.MyCoach.MyCoachDetailsActivity;
import com.alvebex.cjxc.activity.me.MyCoach.SignUpActivity;
import com.alvebex.cjxc.activity.me.RecruitStudents.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import backend.BackendServer;
import backend.CoachPaths;

/* A coach's detail with his packages, and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class FindCoachDetailTest {

	@Test
	public void detailWithPackagesAndItsActions() throws Exception {
		BackendServer.start();
		// The random suffix keeps this coach's name apart from coaches other tests left in the
		// same backend, and every name assertion below compares against it.
		String name = "详" + new Random().nextInt(100000);
		String c = coach(name, "firstJobTime", "2020-1-1", "age", "3", "eduLevel", "4", "nativePlace", "330100", "schoolName", "东方驾校",
				"signUpAddr", "体育路1号", "isSmoking", "0", "area", "330102", "trainingAddr", "石桥路", "trainingArea", "2000");
		String p1 = pack(c, "name", "普通班", "price", "3000", "theClass", "1", "carModel", "2", "licenseCity", "330100", "getLicenseCycle", "60天",
				"isFreeTry", 1, "noReasonRefund", 7);
		String p2 = pack(c, "name", "VIP班", "price", "6000", "content", "一对一", "images", "pic1.jpg");
		CoachPaths.putOnSale(p2, BackendServer.json("saleTypeDesc", "限时", "title", "开学季", "price", "5000", "startTime",
				"2026-01-01 00:00:00", "endTime", "2026-02-01 00:00:00", "content", "立减"));
		evaluate(c, TestLogin.signUp(TestLogin.STUDENT, "评详"), 4, "2026-01-03 10:00:00");
		String me = TestLogin.newUser(TestLogin.STUDENT, "看详情");

		FindCoachDetailActivity detail = detail(name);
		ListView cards = (ListView) detail.findViewById(R.id.coach_detail_listView);
		// The adapter has one leading row before the two package cards, which is why the card
		// reads below start at position 1 and the cards are views 1 and 2.
		until(() -> cards.getAdapter().getCount() == 3);
		// The header joins eight text views with spaces: age code 3 shows as 40-50岁, eduLevel 4 as
		// 本科, native place 330100 as 杭州市, and the collect count is 0 before any collect.
		assertEquals(name + " 6年教龄 40-50岁 杭州市 0 本科 东方驾校 体育路1号", shown(detail, R.id.coach_detail_coachName,
				R.id.coach_detail_coachYear, R.id.coach_detail_age, R.id.coach_detail_nativePlace, R.id.coach_detail_collectNum,
				R.id.coach_detail_eduLevel, R.id.coach_detail_schoolName, R.id.coach_detail_signUpAddr));
		// The only evaluation gave 4 stars, so the bar shows 4; the int cast drops any fraction.
		assertEquals(4, (int) ((RatingBar) detail.findViewById(R.id.coach_detail_ratingBar)).getRating());
		assertEquals("普通班,VIP班", texts(cards, 1, R.id.coach_detail_admissionsName));
		View plain = cards.getAdapter().getView(1, null, cards), vip = cards.getAdapter().getView(2, null, cards);
		// The VIP card shows the sale price 5000 from putOnSale rather than its list price 6000,
		// with the sale window cut down to dates.
		assertEquals("优惠价：5000元 2026-01-01至2026-02-01", ((TextView) vip.findViewById(R.id.coach_detail_salePrice)).getText() + " "
				+ ((TextView) vip.findViewById(R.id.coach_detail_saleTime)).getText());
		// The plain package was never put on sale, so its sale block is hidden.
		assertEquals(View.GONE, plain.findViewById(R.id.layout_sale).getVisibility());
		// A noReasonRefund of 7 becomes "7天" in the refund line and licenseCity 330100 shows as
		// 杭州市; the class label is fetched from the backend dictionary so the test does not
		// hard-code it.
		assertEquals("不满意，7天无理由退款 杭州市 60天 " + BackendServer.dict("theClass", "1"), ((TextView) plain.findViewById(R.id.tv_noReasonRefund)).getText()
				+ " " + ((TextView) plain.findViewById(R.id.coach_detail_licenseCityDesc)).getText() + " "
				+ ((TextView) plain.findViewById(R.id.coach_detail_getLicenseCycleDesc)).getText() + " "
				+ ((TextView) plain.findViewById(R.id.coach_detail_theClassDesc)).getText());
		// isFreeTry 1 shows the free-try block, while pickUp was never set on this package, so the
		// pick-up block stays hidden.
		assertEquals(View.VISIBLE, plain.findViewById(R.id.layout_isFreeTry).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.layout_pickUp).getVisibility());
		// Opening the detail records browse rows for the viewer: busType 3 for the coach, with his
		// id, and busType 4 for a package, whose id is not checked.
		assertTrue(BackendServer.findAll("browse", "userId", me).stream().anyMatch(b -> b.get("busType").getAsInt() == 3 && b.get("busId").getAsString().equals(c)));
		assertTrue(BackendServer.findAll("browse", "userId", me).stream().anyMatch(b -> b.get("busType").getAsInt() == 4));

		// Resetting first makes the wait below match only a toast raised by this click.
		ShadowToast.reset();
		detail.findViewById(R.id.coach_detail_collect).performClick();
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The collect lookup uses busType 3 for a coach and 4 for a package, the same codes as the
		// browse rows.
		assertEquals(1, BackendServer.isCollect(BackendServer.find("user", "id", me), 3, c));
		ShadowToast.reset();
		plain.findViewById(R.id.item_collect).performClick();
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, BackendServer.isCollect(BackendServer.find("user", "id", me), 4, p1));
		ShadowToast.reset();
		// A second click on the same button removes the collect again, so the coach's flag drops
		// back to 0 while the package stays collected.
		detail.findViewById(R.id.coach_detail_collect).performClick();
		until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, BackendServer.isCollect(BackendServer.find("user", "id", me), 3, c));

		((AdapterView<?>) vip.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// Tapping the first picture in the VIP card opens PhotoActivity with that package's single
		// image name in keyList.
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("[pic1.jpg]", photos.getStringArrayListExtra("keyList").toString());

		detail.findViewById(R.id.coach_detail_dh).performClick();
		// The phone button only shows a confirmation dialog; the dial intent starts after its
		// confirm button is pressed.
		Dialog call = ShadowDialog.getLatestDialog();
		call.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialled is the coach user's loginName.
		assertEquals("tel:" + BackendServer.find("user", "id", c).get("loginName").getAsString(), dial.getData().toString());

		detail.findViewById(R.id.btn_share).performClick();
		// Sharing starts a chooser, so the real share intent is read from its EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text names the first package, 普通班, and links the coach id with that package's
		// id; the message argument prints the whole text if the check fails.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
				.contains(name + "教练的\"普通班\"招生套餐") && share.getStringExtra(Intent.EXTRA_TEXT).contains("coach?id=" + c + "&admissionsId=" + p1));

		detail.findViewById(R.id.coach_detail_consult).performClick();
		Intent consult = shadowOf(detail).getNextStartedActivity();
		assertEquals(FCStudentConsultActivity.class.getName(), consult.getComponent().getClassName());
		// The consult screen gets the coach id and his name under the extras id and coashName.
		assertEquals(c + name, consult.getStringExtra("id") + consult.getStringExtra("coashName"));

		detail.findViewById(R.id.coach_detail_schedule).performClick();
		// The schedule button passes only the coach id.
		assertEquals(c, shadowOf(detail).getNextStartedActivity().getStringExtra("coachId"));

		MyCoachDetailsActivity full = click(detail, R.id.coach_detail_info, MyCoachDetailsActivity.class);
		// The full profile loads after the screen opens, so the wait on the name comes before the
		// other fields are read.
		until(() -> ((TextView) full.findViewById(R.id.my_coach_name)).getText().toString().equals(name));
		// The full profile adds fields the detail lacks: isSmoking 0 as 否, area 330102 as 上城区, the
		// training address and a training area of 2000.
		assertEquals("男 6年教龄 40-50岁 杭州市 本科 否 上城区 东方驾校 体育路1号 石桥路 2000 0", shown(full, R.id.my_coach_sex,
				R.id.my_coach_coachYear, R.id.my_coach_age, R.id.my_coach_nativePlace, R.id.my_coach_edu, R.id.my_coach_smoking, R.id.my_coach_area,
				R.id.my_coach_school, R.id.my_coach_signUpAddr, R.id.my_coach_trainingAddr, R.id.my_coach_trainingArea, R.id.my_coach_collectNum));

		SignUpActivity signUp = click(detail, R.id.coach_detail_signUp, SignUpActivity.class);
		signUp.findViewById(R.id.sign_up_confirm).performClick();
		// Confirming the sign-up finishes the screen, and only then are the toast and the new
		// student row checked.
		until(signUp::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// The backend must now hold a student row tying this viewer to the coach.
		assertTrue(BackendServer.findAll("student", "coachId", c).stream().anyMatch(s -> s.get("userId").getAsString().equals(me)));
	}

	/**
	 * Opens a coach's detail and, for each of three guarded buttons, expects the login prompt and
	 * LoginActivity after confirming it.
	 */
	@Test
	public void visitorIsAskedToLogInFirst() throws Exception {
		BackendServer.start();
		String name = "访" + new Random().nextInt(100000);
		coach(name);
		FindCoachDetailActivity detail = detail(name);
		// Waiting for the name shows the detail has loaded before any button is pressed.
		until(() -> ((TextView) detail.findViewById(R.id.coach_detail_coachName)).getText().toString().equals(name));
		for (int id : new int[] { R.id.coach_detail_collect, R.id.coach_detail_consult, R.id.coach_detail_signUp }) {
			detail.findViewById(id).performClick();
			Dialog ask = ShadowDialog.getLatestDialog();
			// Each guarded button must raise this prompt rather than do its action.
			assertEquals("亲，您还没有登录，请登录", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
			ask.findViewById(R.id.dialog_cancel_booking_confirm).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
		// No collect row points at the coach, so the collect click did nothing but prompt.
		assertEquals(0, BackendServer.findAll("collect", "busId", BackendServer.find("user", "name", name).get("id").getAsString()).size());
	}
}
