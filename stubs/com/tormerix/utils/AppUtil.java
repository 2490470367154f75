// Stand-in for AppUtil of the TormeRix terminal SDK: TLV building, zero padding, secure-processor
// version test (plain computation); the start/end marks of a transaction go nowhere.
package com.tormerix.utils;

public class AppUtil {
	/**
	 * 把 tag、长度、value[valueOff..valueOff+len) 按 TLV 追加到 dest 的 destOff 处，返回新的总长度。
	 * tag 高字节非0时占两个字节；长度按 BER：小于0x80一个字节，否则 0x81/0x82 加长度字节。
	 */
	public static int TLVAppend(short tag, byte[] value, int valueOff, byte[] dest, int destOff, int len) {
		int p = destOff;
		if ((tag & 0xFF00) != 0)
			dest[p++] = (byte) (tag >> 8);
		dest[p++] = (byte) tag;
		if (len < 0x80) {
			dest[p++] = (byte) len;
		} else if (len <= 0xFF) {
			dest[p++] = (byte) 0x81;
			dest[p++] = (byte) len;
		} else {
			dest[p++] = (byte) 0x82;
			dest[p++] = (byte) (len >> 8);
			dest[p++] = (byte) len;
		}
		System.arraycopy(value, valueOff, dest, p, len);
		return p + len;
	}

	public static void TransStart() {
	}

	public static void TransEnd() {
	}

	/** 左补"0"到 len 位 */
	public static String fillZeroLeft(String s, int len) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < len)
			sb.insert(0, '0');
		return sb.toString();
	}

	/** 安全芯片版本（如 "V3.5.4"）低于 3.5.6 时返回 true；版本未知时返回 false */
	public static boolean ifSpVersionDown356(String ver) {
		String d = ver == null ? "" : ver.replaceAll("[^0-9.]", "");
		if (d.replace(".", "").isEmpty())
			return false;
		String[] p = d.split("\\.");
		int[] base = { 3, 5, 6 };
		for (int i = 0; i < 3; i++) {
			int n = i < p.length && !p[i].isEmpty() ? Integer.parseInt(p[i]) : 0;
			if (n != base[i])
				return n < base[i];
		}
		return false;
	}
}
