// Stand-in for BCDASCII of the TormeRix terminal SDK: packs ASCII hex digits into BCD (plain computation).
package com.tormerix.utils;

public class BCDASCII {
	/**
	 * ascii[off..off+len) 的每个字符压成半个字节（'0'-'9'、'A'-'F'/'a'-'f'，其他字符取低4位，如 '=' 为 D）。
	 * 长度为奇数时：padLeft 为 true 左补0，否则右补0。
	 */
	public static byte[] fromASCIIToBCD(byte[] ascii, int off, int len, boolean padLeft) {
		byte[] bcd = new byte[(len + 1) / 2];
		int start = (padLeft && len % 2 == 1) ? 1 : 0;
		for (int i = 0; i < len; i++) {
			int n = start + i;
			int v = nibble(ascii[off + i]);
			bcd[n / 2] |= (n % 2 == 0) ? v << 4 : v;
		}
		return bcd;
	}

	static int nibble(byte c) {
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return (c - '0') & 0x0F;
	}
}
