/*
 * Writes a small picture to a temporary file, uploads it through FileNetworkUtils, and waits on
 * the main looper for the handler's message. It then checks that the bytes landed in
 * BackendServer.OBJECTS under "bucket/key". The avatar test reads the same bytes back over HTTP
 * from the URL that getImageUrlByWidth builds.
 */
package com.alvebex.cjxc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvebex.cjxc.bean.Avatar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/* Pictures go to OSS (the stand-in) and the handler hears of it; an avatar's URL at its width serves them back. */
@RunWith(RobolectricTestRunner.class)
public class FileNetworkUtilsTest {

	/**
	 * Five known bytes, so a stored or downloaded body can be compared byte for byte.
	 */
	private static final byte[] PICTURE = { 1, 2, 3, 4, 5 };

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	/**
	 * Uploads PICTURE and returns a copy of the message the handler got, or null if none came
	 * within about 5 s (200 rounds of 25 ms).
	 */
	private static Message upload(String bucket, String key, int okWhat) throws Exception {
		File file = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(PICTURE);
		out.close();
		final AtomicReference<Message> got = new AtomicReference<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original message once
				// handleMessage returns.
				got.set(Message.obtain(msg));
			}
		};
		FileNetworkUtils.asyncUploadImage1(file.getPath(), bucket, key, handler, okWhat, 0);
		// Each round runs what is queued on the main looper, then sleeps so the upload's
		// background work can finish; the loop stops as soon as a message arrives.
		for (int i = 0; i < 200 && got.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return got.get();
	}

	@Test
	public void uploadStoresTheFileAndReportsItsKey() throws Exception {
		Message msg = upload("supercarprivate", "coach/idcard/a.jpg", 2);
		assertEquals(2, msg.what);
		assertEquals("coach/idcard/a.jpg", msg.obj);
		assertArrayEquals(PICTURE, BackendServer.OBJECTS.get("supercarprivate/coach/idcard/a.jpg"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingFileThrowsBeforeUploading() throws Exception {
		FileNetworkUtils.asyncUploadImage("/no/such/file.jpg", "message/x.jpg", new Handler(Looper.getMainLooper()));
	}

	@Test
	public void avatarUrlAtItsWidthServesTheUpload() throws Exception {
		upload("supercar", "user/b.jpg", 1);
		Avatar avatar = new Avatar();
		avatar.setBucket("supercar");
		avatar.setKey("user/b.jpg");
		avatar.setWidth("86");
		String url = FileNetworkUtils.getImageUrlByWidth(avatar);
		// The width is appended to the key as "@86w", and the server drops everything from "@"
		// when looking up the object, so the GET returns the plain upload.
		assertEquals("http://oss.server.example:18080/supercar/user/b.jpg@86w", url);
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			body.write(b);
		}
		in.close();
		assertArrayEquals(PICTURE, body.toByteArray());

		// An empty key gives no URL at all.
		avatar.setKey("");
		assertNull(FileNetworkUtils.getImageUrlByWidth(avatar));
	}
}
