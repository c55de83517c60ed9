/*
 * Checks how LoginUtils reads keys from a JSON reply: jsonInt gives a number and jsonMessage gives
 * text. Nested objects and arrays are handed back as JSON text.
 */
package com.alvebex.cjxc.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* LoginUtils reads top-level keys of a reply as the screens expect. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

	private static final String REPLY = "{\"code\":1,\"message\":\"操作成功\",\"items\":{\"name\":\"张三\",\"avatar\":{\"key\":\"\"}},\"rows\":[]}";

	@Test
	public void readsCodeAndMessage() {
		assertEquals(1, LoginUtils.jsonInt(REPLY, "code"));
		// A numeric value read with jsonMessage comes back as its text, "1".
		assertEquals("1", LoginUtils.jsonMessage(REPLY, "code"));
		assertEquals("操作成功", LoginUtils.jsonMessage(REPLY, "message"));
	}

	@Test
	public void nestedValuesComeBackAsJsonTextToBeReadAgain() {
		String items = LoginUtils.jsonMessage(REPLY, "items");
		assertEquals("张三", LoginUtils.jsonMessage(items, "name"));
		assertEquals("", LoginUtils.jsonMessage(LoginUtils.jsonMessage(items, "avatar"), "key"));
		assertEquals("[]", LoginUtils.jsonMessage(REPLY, "rows"));
	}

	@Test
	public void missingKeyOrNonJsonGivesEmptyTextAndZero() {
		// A missing key, or a body that is not JSON, gives "" from jsonMessage and 0 from jsonInt
		// rather than an exception.
		assertEquals("", LoginUtils.jsonMessage(REPLY, "verifyCode"));
		assertEquals(0, LoginUtils.jsonInt(REPLY, "total"));
		assertEquals("", LoginUtils.jsonMessage("<html>", "message"));
		assertEquals(0, LoginUtils.jsonInt("<html>", "code"));
	}
}
