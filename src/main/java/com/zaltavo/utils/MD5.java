/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, and returns null if
 * hashing fails.
 */
package com.zaltavo.utils;

import java.security.MessageDigest;

/**
 * @ClassName: MD5
 * @Description: 字符串的MD5值(32位小写十六进制),用作缓存的键和图片文件名
 */
public class MD5 {

	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Padding to two digits keeps each byte at two characters; for example, 10 gives
				// "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
