// Stand-in for PSAM of the TormeRix terminal SDK: byte helpers used for MAC computation (plain computation).
package com.tormerix.utils;

import java.util.Arrays;

public class PSAM {
	/** 按字节异或，长度取 a 的长度 */
	public static byte[] XOR(byte[] a, byte[] b) {
		byte[] r = new byte[a.length];
		for (int i = 0; i < a.length; i++)
			r[i] = (byte) (a[i] ^ b[i]);
		return r;
	}

	public static String bytes2HexString(byte[] b) {
		return BCDHelper.bcdToString(b, 0, b.length);
	}

	public static byte[] hexString2Bytes(String s) {
		return BCDHelper.stringToBcd(s, s.length());
	}

	/** b[begin..end) 的副本（调用处如 subByte(buf, 8, 16)） */
	public static byte[] subByte(byte[] b, int begin, int end) {
		return Arrays.copyOfRange(b, begin, end);
	}
}
