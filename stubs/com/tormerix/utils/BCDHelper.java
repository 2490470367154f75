// Stand-in for BCDHelper of the TormeRix terminal SDK: hex/BCD string conversions (plain computation).
package com.tormerix.utils;

public class BCDHelper {
	/** b[off..off+len) 转为大写十六进制串 */
	public static String bcdToString(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++)
			sb.append(String.format("%02X", b[i] & 0xFF));
		return sb.toString();
	}

	/** 前 len 个字节转为以空格分隔的十六进制串，供日志使用 */
	public static String hex2DebugHexString(byte[] b, int len) {
		StringBuilder sb = new StringBuilder(len * 3);
		for (int i = 0; i < len; i++)
			sb.append(String.format("%02X ", b[i] & 0xFF));
		return sb.toString();
	}

	/** 十六进制串的前 len 个字符转为字节（奇数长度时最后半字节补0） */
	public static byte[] stringToBcd(String s, int len) {
		return BCDASCII.fromASCIIToBCD(s.getBytes(), 0, len, false);
	}
}
