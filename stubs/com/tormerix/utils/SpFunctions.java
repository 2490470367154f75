// Stand-in for SpFunctions of the TormeRix terminal SDK (device): the PED calls of the secure processor.
// There is no secure processor here. Every key written is kept in `keys` (name -> bytes as sent) where a
// test can read it, PedErase clears them, and the calls answer 0 (done). Encryption and MAC need the
// processor's own keys, so PedDes and PedGetMac leave their output buffers as they are.
package com.tormerix.utils;

import com.pos.sdk.utils.PosByteArray;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpFunctions {
	/** 已写入的密钥：如 "TMK1"、"TPK1"、"TAK1-3"、"KEY2-1" */
	public static final Map<String, byte[]> keys = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	/** PIN 输入超时设置 */
	public static int intervalTime;

	private static int keep(String name, byte[] key, int len) {
		keys.put(name, Arrays.copyOf(key, len));
		return 0;
	}

	public void PedSetIntervaltime(int time) {
		intervalTime = time;
	}

	public int PedErase() {
		keys.clear();
		return 0;
	}

	public int PedWriteTMK(byte[] key, int index, int len) {
		return keep("TMK" + index, key, len);
	}

	public int PedWriteTMK(byte[] key, int index, int len, byte[] kcv) {
		return keep("TMK" + index, key, len);
	}

	public int PedWriteTPK(int mkIdx, byte[] key, int len, byte[] kcv) {
		return keep("TPK" + mkIdx, key, len);
	}

	public int PedWriteTPK(int mkIdx, int keyIdx, byte[] key, int len, byte[] kcv) {
		return keep("TPK" + mkIdx + "-" + keyIdx, key, len);
	}

	public int PedWriteTAK(int mkIdx, byte[] key, int len, byte[] kcv) {
		return keep("TAK" + mkIdx, key, len);
	}

	public int PedWriteTAK(int mkIdx, int keyIdx, byte[] key, int len, byte[] kcv) {
		return keep("TAK" + mkIdx + "-" + keyIdx, key, len);
	}

	public int PedWriteTRK(int mkIdx, byte[] key, int len, byte[] kcv) {
		return keep("TRK" + mkIdx, key, len);
	}

	public int PedWriteTRK(int mkIdx, int keyIdx, byte[] key, int len, byte[] kcv) {
		return keep("TRK" + mkIdx + "-" + keyIdx, key, len);
	}

	public int PedWriteTDK(int index, byte[] key, int len) {
		return keep("TDK" + index, key, len);
	}

	/** 明文写 MAC 密钥，返回写入的长度（调用处以 >0 为成功） */
	public int PedWriteTAKNotDecrpt(byte[] key, int len) {
		keep("TAK", key, len);
		return len;
	}

	public void PedWriteTmpKeyWithoutKcv(byte[] key, int len) {
		keep("TMP", key, len);
	}

	public int PedWriteProtectKeyWithoutKcv(byte[] key, int len) {
		return keep("PROTECT", key, len);
	}

	public int PedWriteKey(int keyType, int keyIdx, int mkIdx, byte[] key, int mode, byte[] kcv) {
		return keep("KEY" + keyType + "-" + keyIdx, key, key.length);
	}

	public int PedWriteKey(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, int reserved,
			int dstKeyLen, byte[] key, int mode, byte[] kcv) {
		return keep("KEY" + dstKeyType + "-" + dstKeyIdx, key, dstKeyLen);
	}

	public void PedDes(int keyIdx, int len, byte[] in, byte[] out, int mode) {
	}

	public void PedGetMac(int keyIdx, int len, byte[] in, byte[] out, int mode) {
	}

	public PosByteArray getRandom(int len) {
		PosByteArray r = new PosByteArray();
		r.buffer = new byte[len];
		new SecureRandom().nextBytes(r.buffer);
		return r;
	}
}
