/*
 * Encrypts passwords (and the login "para") the way the server expects before they are sent:
 * 3DES (DESede/CBC/PKCS5Padding) with the app's fixed key and IV, output as standard Base64.
 * The app only encodes; decoding is the server's business.
 */
package com.alvebex.cjxc.utils.encode;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des3 {
	private final static String secretKey = "cjxc2015supercarAlvebex!";
	private final static String iv = "01234567";

	public static String encode(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes("UTF-8"), "DESede"),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")));
	}
}
