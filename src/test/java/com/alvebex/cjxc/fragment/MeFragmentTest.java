/*
 * Drives the Me tab for a visitor, a coach and a student under Robolectric, with accounts and data
 * set up on the backend first. Small helpers wrap the repeated checks: opens compares the started
 * screen's simple class name, qrCard decodes the shown QR bitmap with ZXing and checks it against
 * the user table, and under compares window positions. Each test opens the tab through meTab and
 * waits for the header to fill from the backend, then walks the rows one by one. The coach test
 * also steps through RechargeActivity's confirm checks in order.
 */
package com.alvebex.cjxc.fragment;

import static com.alvebex.cjxc.AccountUi.*;
import static com.alvebex.cjxc.Steps.*;
import static com.alvebex.cjxc.activity.homepage.FindCoach.Coaches.evaluate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.activity.MainActivity;
import com.alvebex.cjxc.activity.homepage.FindCoach.Coaches;
import com.alvebex.cjxc.activity.homepage.FindCoach.FindCoachDetailActivity;
import com.alvebex.cjxc.activity.homepage.bookingcar.CancelBookingDialog;
import com.alvebex.cjxc.activity.login.XYzhishiActivity;
import com.alvebex.cjxc.activity.me.MyCoach.SignUpActivity;
import com.alvebex.cjxc.activity.me.Recharge.RechargeActivity;
import com.alvebex.cjxc.activity.me.Setting.AboutActivity;
import com.alvebex.cjxc.utils.LoginUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Random;

import backend.BackendServer;
import backend.CoachPaths;

/* The Me tab: a visitor's panel, a coach's and a student's header (a coach's balance opens recharge), rows, QR card and ad wall. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	/**
	 * Taps the row and checks the next started activity; if nothing was started, started is null
	 * and the test fails with NullPointerException rather than an assertion.
	 */
	private static void opens(Activity main, int row, String screen) {
		tap(main, row);
		Intent started = shadowOf(main).getNextStartedActivity();
		// The greedy .*\\. removes everything through the last dot, so a class named
		// a.b.LoginActivity compares as LoginActivity.
		assertEquals(screen, started.getComponent().getClassName().replaceAll(".*\\.", ""));
	}

	/** Taps the QR row; the card's code must read as the add-student scan reads it. */
	private static Dialog qrCard(Activity main, int row) throws Exception {
		tap(main, row);
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		// Assumes the dialog image is a BitmapDrawable; the pixels are copied row by row, with
		// stride equal to the width, into one ARGB array for ZXing.
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.dialog_ewm)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// HybridBinarizer turns the luminance into black and white, MultiFormatReader tries each
		// format it supports, and decode throws when no code is found.
		String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		// The payload is three fields joined by ;;, for example X;;T;;ID splits into X, T and ID:
		// a fixed tag, the user type and the user id.
		String[] parts = code.split(";;");
		assertEquals("cjxc", parts[0]);
		// The type in the code must equal the userType stored for the id in the code, which ties
		// the card to an existing user row.
		assertEquals(BackendServer.find("user", "id", parts[2]).get("userType").getAsString(), parts[1]);
		return card;
	}

	/** The value shows right under its heading. */
	private static void under(Activity main, int heading, int value) {
		// h and v take the window x and y of the heading and the value.
		int[] h = new int[2], v = new int[2];
		View top = main.findViewById(heading);
		top.getLocationInWindow(h);
		main.findViewById(value).getLocationInWindow(v);
		// The value's top-left must sit at the heading's left x and bottom y; for example, a
		// heading at (40,100) that is 20 tall needs the value at (40,120).
		assertEquals(h[0] + "," + (h[1] + top.getHeight()), v[0] + "," + v[1]);
	}

	@Test
	public void visitorPanelLogsInHelpsSharesShowsTermsAndAbout() {
		MainActivity main = meTab();
		for (Dialog shown : ShadowDialog.getShownDialogs()) // the update check at start: no newer version, no dialog
			assertFalse(shown instanceof CancelBookingDialog);
		// The visitor panel shows only when no one is logged in.
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_fragment_visitor).getVisibility());
		opens(main, R.id.me_logo_img_id_img, "LoginActivity");
		opens(main, R.id.me_visitor_help, "HelpActivity");
		tap(main, R.id.me_visitor_serverText);
		assertEquals("用户服务条款", text(follow(main, XYzhishiActivity.class), R.id.web_title_text));
		tap(main, R.id.me_visitor_about);
		assertEquals("关于我们", text(follow(main, AboutActivity.class), R.id.web_title_text));
		// The share row starts a chooser, and subject and text are read from the send intent
		// wrapped inside it.
		tap(main, R.id.me_visitor_shark);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("超级学车", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("--超级学车App http://fir.im/xcdh"));
	}

	@Test
	public void coachHeaderRowsQrCardAndAdWall() throws Exception {
		String id = TestLogin.newUser(TestLogin.COACH, "陈教练");
		// The first job time is set exactly six years before today, so the years field reads 6年.
		assertEquals(1, LoginUtils.jsonInt(post("coach/update", "nativePlace", "110100", "firstJobTime", LocalDate.now().minusYears(6).toString()), "code"));
		// Certifying the coach is what makes the me_rz mark visible.
		CoachPaths.certify(id);
		// These 120 points show in the first header tile.
		BackendServer.givePoints(id, 120);
		evaluate(id, TestLogin.signUp(TestLogin.STUDENT, "评一"), 4, null);
		// Two signed-up students rate the coach, which gives the header's rating bar a value to
		// show.
		evaluate(id, TestLogin.signUp(TestLogin.STUDENT, "评二"), 5, null);
		MainActivity main = meTab();
		// The header fills asynchronously; the name appearing marks the point when the other
		// header fields can be read.
		until(() -> text(main, R.id.me_name).equals("陈教练"));
		assertEquals(View.GONE, main.findViewById(R.id.me_fragment_visitor).getVisibility());
		assertEquals("北京市", text(main, R.id.me_nativePlace));
		assertEquals("6年", text(main, R.id.me_coachYear));
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_rz).getVisibility());
		assertEquals("120", text(main, R.id.me_head_menu1_content));
		assertEquals("￥0.0", text(main, R.id.me_head_menu2_content));
		assertEquals(5, ((RatingBar) main.findViewById(R.id.me_ratingbar)).getRating(), 0.01);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_coach_listView).getVisibility());

		// A coach's second header tile shows the balance and opens RechargeActivity.
		tap(main, R.id.me_head_menu2_layout);
		RechargeActivity recharge = follow(main, RechargeActivity.class);
		// Confirm checks in order that an amount was chosen, then a pay method, then a typed
		// amount when the custom choice is picked; each failing check shows its own toast.
		tap(recharge, R.id.recharge_confirm);
		assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
		tap(recharge, R.id.recharge_3);
		tap(recharge, R.id.recharge_confirm);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		tap(recharge, R.id.recharge_zf_2);
		tap(recharge, R.id.recharge_confirm);
		// The amount recharge_3 with pay method recharge_zf_2 reports 微信支付200.
		assertEquals("微信支付200", ShadowToast.getTextOfLatestToast());
		// recharge_6 takes its amount from recharge_zdy: while that field is empty, confirm asks
		// for an amount, and after 88 is typed it pays 88.
		tap(recharge, R.id.recharge_6);
		tap(recharge, R.id.recharge_confirm);
		assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.recharge_zdy, "88");
		tap(recharge, R.id.recharge_confirm);
		assertEquals("微信支付88", ShadowToast.getTextOfLatestToast());

		opens(main, R.id.wdzx_info, "PersonalInfoActivity");
		opens(main, R.id.me_head_menu3_layout, "MyEvaluationActivity");
		opens(main, R.id.layout_coach_jlpz, "CoachConfigActivity");
		opens(main, R.id.layout_coach_zsxx, "RecruitStudentsActivity");
		opens(main, R.id.layout_coach_yqhy, "InviteFriendActivity");
		opens(main, R.id.layout_coach_xxzx, "InfoManagerActivity");
		opens(main, R.id.layout_coach_xstj, "CoachRankingActivity");
		opens(main, R.id.me_setting, "SettingActivity");

		// The card also shows the coach's name and city, both taken from the header data.
		Dialog card = qrCard(main, R.id.layout_coach_ewm);
		assertEquals("陈教练", ((TextView) card.findViewById(R.id.dialog_name)).getText().toString());
		assertEquals("北京市", ((TextView) card.findViewById(R.id.dialog_city)).getText().toString());
		// The card's button dismisses it.
		card.findViewById(R.id.dialog_button).performClick();
		assertFalse(card.isShowing());

		tap(main, R.id.layout_coach_jfq); // the ad stand-in has no ad: nothing opens
		assertNull(shadowOf(main).getNextStartedActivity());
		// The latest dialog is not showing, so tapping the ad wall left no visible dialog either.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void studentHeaderRowsQrCardAndAdWall() throws Exception {
		String id = TestLogin.newUser(TestLogin.STUDENT, "小明");
		// Subject code 2 is what the header later shows as 科目二.
		assertEquals(1, LoginUtils.jsonInt(post("student/update", "subject", "2"), "code"));
		BackendServer.givePoints(id, 30);
		// A random name keeps this coach apart from the coaches other tests create.
		String coach = "报" + new Random().nextInt(100000);
		Coaches.coach(coach);
		FindCoachDetailActivity detail = Coaches.detail(coach);
		until(() -> text(detail, R.id.coach_detail_coachName).equals(coach));
		SignUpActivity signUp = Coaches.click(detail, R.id.coach_detail_signUp, SignUpActivity.class);
		tap(signUp, R.id.sign_up_confirm);
		// SignUpActivity finishing marks that the sign-up went through; it sets the sign-up date
		// that the header shows.
		until(signUp::isFinishing);
		MainActivity main = meTab();
		until(() -> text(main, R.id.me_name).equals("小明"));
		assertEquals("30", text(main, R.id.wdzx_point));
		assertEquals("科目二", text(main, R.id.wdzx_subject));
		// The sign-up date is today, shown in ISO year-month-day form.
		assertEquals(LocalDate.now().toString(), text(main, R.id.wdzx_signUp));
		// For a student, the second header tile is titled 考试阶段 and shows the subject instead of a
		// balance.
		assertEquals("考试阶段", text(main, R.id.me_head_menu2_title));
		under(main, R.id.me_head_menu2_title, R.id.wdzx_subject);
		under(main, R.id.me_head_menu3_title, R.id.wdzx_signUp);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_student_listView).getVisibility());
		tap(main, R.id.me_head_menu2_layout); // a student's 考试阶段 opens nothing
		assertNull(shadowOf(main).getNextStartedActivity());

		opens(main, R.id.wdzx_info, "StudentPersonalInfoActivity");
		opens(main, R.id.layout_student_wdjl, "MyCoachActivity");
		opens(main, R.id.layout_student_wdzx, "StudentMeConsultActivity");
		opens(main, R.id.layout_student_wdxx, "InfoManagerActivity");
		opens(main, R.id.layout_student_yqhy, "InviteFriendActivity");
		opens(main, R.id.layout_student_xstj, "StudentRankingActivity");
		// Opens the card, checks its code, then closes it with its button.
		qrCard(main, R.id.layout_student_ewm).findViewById(R.id.dialog_button).performClick();
		tap(main, R.id.layout_student_jfq);
		// The ad wall opens no screen for a student either.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
