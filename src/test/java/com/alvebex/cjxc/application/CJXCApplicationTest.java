package com.alvebex.cjxc.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvebex.cjxc.utils.LoginPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/* The app's process start: CJXCApplication.onCreate reads a saved login into its statics. */
@RunWith(RobolectricTestRunner.class)
public class CJXCApplicationTest {

	@Test
	public void onCreateLoadsSavedLoginAndImageLoader() {
		CJXCApplication app = (CJXCApplication) RuntimeEnvironment.getApplication();
		LoginPreferencesUtils.putInfo(app, "{\"code\":1,\"userInfo\":{\"id\":\"7\",\"userType\":\"0\","
				+ "\"avatar\":{},\"loginId\":\"13800000007\",\"name\":\"张教练\",\"sex\":\"男\",\"accessToken\":\"tok7\"}}");
		CJXCApplication.token = null;
		CJXCApplication.userID = null;
		CJXCApplication.userType = -1;
		CJXCApplication.loginId = null;

		app.onCreate();

		assertEquals("tok7", CJXCApplication.token);
		assertEquals("7", CJXCApplication.userID);
		assertEquals(0, CJXCApplication.userType);
		assertEquals("13800000007", CJXCApplication.loginId);
		assertEquals(app, CJXCApplication.getContext());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
