package com.quamevik.ymLifeStyle.wxapi.wxpay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lower-case hex, as WeChat Pay uses for nonces and signatures.
 */
public final class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	/**
	 * @return 32 hex digits, or null where the platform has no MD5
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				str[k++] = HEX[(b >>> 4) & 0x0f];
				str[k++] = HEX[b & 0x0f];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
