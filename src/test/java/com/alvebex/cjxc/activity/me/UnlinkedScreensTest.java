/*
 * Builds screens directly with Robolectric and checks what each one shows and opens. The points
 * screen lists fixed rows, with rule and exchange pages. Personal services come from the backend's
 * service table, and buying an offer shows a dialog. The purchase records show dated rows. The
 * XueCheJi screen toggles its evaluation panel. NoticeSendDetailActivity must start without
 * finishing. The login chooser passes the user type on. Only the services test starts
 * BackendServer; the other two tests make no backend setup.
 */
package com.alvebex.cjxc.activity.me;

import static com.alvebex.cjxc.AccountUi.*;
import static com.alvebex.cjxc.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvebex.cjxc.R;
import com.alvebex.cjxc.activity.NoticeSendDetailActivity;
import com.alvebex.cjxc.activity.login.LoginActivity;
import com.alvebex.cjxc.activity.login.SelectLoginActivity;
import com.alvebex.cjxc.activity.me.PersonalService.AddPersonalServiceActivity;
import com.alvebex.cjxc.activity.me.PersonalService.PersonalServiceActivity;
import com.alvebex.cjxc.activity.me.PersonalService.PurchaseRecordsActivity;
import com.alvebex.cjxc.activity.me.Points.ExchangePointsActivity;
import com.alvebex.cjxc.activity.me.Points.MyPointsActivity;
import com.alvebex.cjxc.activity.me.Points.PointsRuleActivity;
import com.alvebex.cjxc.activity.me.XueCheji.XCJFinishActivity;
import com.alvebex.cjxc.activity.me.XueCheji.XueCheJiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/* Screens that nothing in the app starts, each from its own activity. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

	/**
	 * Reads a TextView from a row that the adapter builds fresh, so no layout or scrolling is
	 * needed.
	 */
	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void myPointsWithRuleAndExchange() {
		MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		ListView list = (ListView) points.findViewById(R.id.mypoints_listview);
		// Five rows, the first being 完成资料认证 worth +100, with no backend set up in this test.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("完成资料认证", rowText(list, 0, R.id.mypoints_item_title));
		assertEquals("+100", rowText(list, 0, R.id.mypoints_item_point));
		tap(points, R.id.my_points_rule);
		follow(points, PointsRuleActivity.class);
		tap(points, R.id.my_points_exchange);
		ExchangePointsActivity exchange = follow(points, ExchangePointsActivity.class);
		tap(exchange, R.id.exchange_points_rule);
		follow(exchange, PointsRuleActivity.class);
		// The exchange confirm finishes at once, with a success toast, so no wait is needed.
		tap(exchange, R.id.exchang_points_confirm);
		assertTrue(exchange.isFinishing());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personalServicesBuyingAndPurchaseRecords() throws Exception {
		BackendServer.start();
		// The nanoTime suffix makes the name unique across runs. As the newest service, it is
		// expected in the last row.
		BackendServer.addService("置顶服务" + System.nanoTime(), "信息前10", "￥20/天");
		PersonalServiceActivity services = Robolectric.buildActivity(PersonalServiceActivity.class).setup().get();
		ListView list = (ListView) services.findViewById(R.id.personal_service_listView);
		// Waits until the list holds every row of the backend's service table, not just the one
		// added.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == BackendServer.table("service").size());
		int last = list.getAdapter().getCount() - 1;
		assertTrue(rowText(list, last, R.id.txt_name).startsWith("置顶服务"));
		assertEquals("信息前10", rowText(list, last, R.id.txt_description));
		assertEquals("￥20/天", rowText(list, last, R.id.txt_price));
		// The time column shows only the first 10 characters of the backend's timestamp, the date
		// part.
		assertEquals(BackendServer.now().substring(0, 10), rowText(list, last, R.id.txt_time));

		tap(services, R.id.perservice_buy);
		AddPersonalServiceActivity buy = follow(services, AddPersonalServiceActivity.class);
		ListView offers = (ListView) buy.findViewById(R.id.add_personal_service_listView);
		assertEquals("￥30", rowText(offers, 1, R.id.add_personal_service_item_price));
		// Offer row 1 costs ￥30. Its button opens a notice dialog reading 刷新, and button1 closes
		// it.
		offers.getAdapter().getView(1, null, offers).findViewById(R.id.add_personal_service_item_button).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("刷新", ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
		notice.findViewById(R.id.dialog_button1).performClick();
		assertFalse(notice.isShowing());

		PurchaseRecordsActivity records = Robolectric.buildActivity(PurchaseRecordsActivity.class).setup().get();
		ListView rows = (ListView) records.findViewById(R.id.purchase_records_listView);
		// The first record shows the buy time down to minutes, while the start and end show days
		// only.
		assertEquals("2015-05-09 09:06", rowText(rows, 0, R.id.purchase_records_item_buyTime));
		assertEquals("2015-05-09", rowText(rows, 0, R.id.purchase_records_item_startTime));
		assertEquals("2015-05-10", rowText(rows, 0, R.id.purchase_records_item_endTime));
	}

	@Test
	public void xueCheJiNoticeSendDetailAndSelectLogin() {
		XueCheJiActivity xcj = Robolectric.buildActivity(XueCheJiActivity.class).setup().get();
		// The evaluate button toggles the panel and swaps its own label between 提交 and 评价.
		tap(xcj, R.id.me_xcj_pj);
		assertEquals(View.VISIBLE, xcj.findViewById(R.id.me_xcj_pj_show).getVisibility());
		assertEquals("提交", text(xcj, R.id.me_xcj_pj));
		tap(xcj, R.id.me_xcj_pj);
		assertEquals(View.GONE, xcj.findViewById(R.id.me_xcj_pj_show).getVisibility());
		assertEquals("评价", text(xcj, R.id.me_xcj_pj));
		tap(xcj, R.id.me_xcj_finish);
		XCJFinishActivity finish = follow(xcj, XCJFinishActivity.class);
		tap(finish, R.id.me_xcj_back);
		assertTrue(finish.isFinishing());

		assertFalse(Robolectric.buildActivity(NoticeSendDetailActivity.class).setup().get().isFinishing());

		SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
		tap(select, R.id.select_login_coach);
		// Choosing coach passes userType "0", the value the application uses for a coach.
		assertEquals("0", org.robolectric.Shadows.shadowOf(select).getNextStartedActivity().getStringExtra("userType"));
		tap(select, R.id.select_login_student);
		follow(select, LoginActivity.class);
	}
}
