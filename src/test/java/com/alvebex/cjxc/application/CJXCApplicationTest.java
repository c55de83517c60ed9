/*
 * Saves a coach's login by signing up and logging in, then clears the application's static login
 * fields and runs onCreate again. It checks that onCreate fills them back from the saved login:
 * the token maps to the user's id in the backend, the coach reads as type 0, and the image loader
 * is set up.
 */
package com.alvebex.cjxc.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvebex.cjxc.TestLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import backend.BackendServer;

/* The app's process start: CJXCApplication.onCreate reads a saved login into its statics. */
@RunWith(RobolectricTestRunner.class)
public class CJXCApplicationTest {

	@Test
	public void onCreateLoadsSavedLoginAndImageLoader() throws Exception {
		CJXCApplication app = (CJXCApplication) RuntimeEnvironment.getApplication();
		String phone = TestLogin.signUp(TestLogin.COACH, "张教练");
		String id = TestLogin.logIn(phone);
		// The fields are cleared first, so that the values checked afterwards can only come from
		// onCreate and not from logIn.
		CJXCApplication.token = null;
		CJXCApplication.userID = null;
		CJXCApplication.userType = -1;
		CJXCApplication.loginId = null;

		app.onCreate();

		assertEquals(Long.valueOf(id), BackendServer.TOKENS.get(CJXCApplication.token));
		assertEquals(id, CJXCApplication.userID);
		assertEquals(0, CJXCApplication.userType);
		assertEquals(phone, CJXCApplication.loginId);
		assertEquals(app, CJXCApplication.getContext());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
