/*
 * Drives HttpUtils.post against the backend and checks both the reply and the thread the handler
 * ran on. The post helper blocks by idling the main looper until a reply or a failure is recorded.
 * The concurrent test repeats this for batches of five requests. The login name registered in the
 * class setup is the one isSignUp should recognise.
 */
package com.alvebex.cjxc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvebex.cjxc.TestLogin;
import com.alvebex.cjxc.manager.URLManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/* HttpUtils.post sends the params to BASE_URL + path and hands the reply to the handler on the main looper, for requests sent at once too. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private static String known;

	@BeforeClass
	public static void startBackend() throws Exception {
		// The value returned here is sent as loginName, and isSignUp is expected to know it.
		known = TestLogin.signUp(TestLogin.STUDENT, "已注册");
	}

	/** The reply body, and the thread the handler ran on, of HttpUtils.post(path, loginName). */
	private static String post(String path, String loginName) throws InterruptedException {
		final AtomicReference<String> reply = new AtomicReference<String>();
		final AtomicReference<Thread> thread = new AtomicReference<Thread>();
		RequestParams params = new RequestParams();
		params.add("loginName", loginName);
		HttpUtils.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				thread.set(Thread.currentThread());
				reply.set(HttpUtils.parseString(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				thread.set(Thread.currentThread());
				// On failure the reply becomes "failure " plus the HTTP status, e.g. "failure 404"
				// for an unknown path, so callers can assert on it as text.
				reply.set("failure " + statusCode);
			}
		});
		// Up to 200 rounds of 25 ms: idle() delivers the queued callback on the main thread, and
		// the sleep gives the network thread time; reply stays null on timeout.
		for (int i = 0; i < 200 && reply.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// The handler must have run on the main looper's thread, not on the network thread.
		assertSame(Looper.getMainLooper().getThread(), thread.get());
		return reply.get();
	}

	@Test
	public void postReachesBackendWithParams() throws Exception {
		String reply = post(URLManager.ISSIGNUP, known);
		assertEquals(1, LoginUtils.jsonInt(reply, "code"));
		// Success is reported as code 1, with result 1 inside items for a registered name; an
		// unregistered number gives result 0.
		assertEquals(1, LoginUtils.jsonInt(LoginUtils.jsonMessage(reply, "items"), "result"));

		String unknown = post(URLManager.ISSIGNUP, "13900000003");
		assertEquals(0, LoginUtils.jsonInt(LoginUtils.jsonMessage(unknown, "items"), "result"));
	}

	@Test
	public void unknownPathReachesFailure() throws Exception {
		assertEquals("failure 404", post("no/such/path", known));
	}

	/** Five at a time, 300 times: one client's shared HttpContext let one request read another's released connection. */
	@Test
	public void requestsSentAtOnceAllGetTheirReplies() throws Exception {
		// The counters are cumulative over all rounds, so after round n the wait targets n * 5
		// replies, e.g. 15 after round 3.
		final AtomicInteger ok = new AtomicInteger(), failed = new AtomicInteger();
		for (int round = 1; round <= 300; round++) {
			for (int i = 0; i < 5; i++) {
				RequestParams params = new RequestParams();
				params.add("loginName", known);
				HttpUtils.post(URLManager.ISSIGNUP, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						ok.incrementAndGet();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						failed.incrementAndGet();
					}
				});
			}
			// Up to 5000 rounds of idle plus 1 ms per batch; any failure or missing reply fails
			// that round at once.
			for (int i = 0; i < 5000 && ok.get() + failed.get() < round * 5; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(1);
			}
			assertEquals(0, failed.get());
			assertEquals(round * 5, ok.get());
		}
	}

	@Test
	public void parseStringIsUtf8() throws Exception {
		assertEquals("操作成功", HttpUtils.parseString("操作成功".getBytes("UTF-8")));
		// A null body gives null rather than an empty string.
		assertNull(HttpUtils.parseString(null));
	}
}
