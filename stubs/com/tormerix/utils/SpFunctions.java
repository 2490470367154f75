// Stand-in for SpFunctions of the TormeRix terminal SDK (device): the PED calls of the secure processor.
// There is no secure processor here: key writes and erasing answer 0 (done) and keep nothing. Encryption
// and MAC need the processor's own keys, so PedDes and PedGetMac leave their output buffers as they are.
package com.tormerix.utils;

import com.pos.sdk.utils.PosByteArray;

import java.security.SecureRandom;

public class SpFunctions {
	public void PedSetIntervaltime(int time) {
	}

	public int PedErase() {
		return 0;
	}

	public int PedWriteTMK(byte[] key, int index, int len) {
		return 0;
	}

	public int PedWriteTMK(byte[] key, int index, int len, byte[] kcv) {
		return 0;
	}

	public int PedWriteTPK(int mkIdx, byte[] key, int len, byte[] kcv) {
		return 0;
	}

	public int PedWriteTPK(int mkIdx, int keyIdx, byte[] key, int len, byte[] kcv) {
		return 0;
	}

	public int PedWriteTAK(int mkIdx, byte[] key, int len, byte[] kcv) {
		return 0;
	}

	public int PedWriteTAK(int mkIdx, int keyIdx, byte[] key, int len, byte[] kcv) {
		return 0;
	}

	public int PedWriteTRK(int mkIdx, byte[] key, int len, byte[] kcv) {
		return 0;
	}

	public int PedWriteTRK(int mkIdx, int keyIdx, byte[] key, int len, byte[] kcv) {
		return 0;
	}

	public int PedWriteTDK(int index, byte[] key, int len) {
		return 0;
	}

	/** 明文写 MAC 密钥，返回写入的长度（调用处以 >0 为成功） */
	public int PedWriteTAKNotDecrpt(byte[] key, int len) {
		return len;
	}

	public void PedWriteTmpKeyWithoutKcv(byte[] key, int len) {
	}

	public int PedWriteProtectKeyWithoutKcv(byte[] key, int len) {
		return 0;
	}

	public int PedWriteKey(int keyType, int keyIdx, int mkIdx, byte[] key, int mode, byte[] kcv) {
		return 0;
	}

	public int PedWriteKey(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, int reserved,
			int dstKeyLen, byte[] key, int mode, byte[] kcv) {
		return 0;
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
