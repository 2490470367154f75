// Stand-in for PosSecurityManager of the POS terminal SDK (device: PIN entry and the GM chip).
// There is no PIN pad and no GM (SM2/SM3) chip here: a PIN entry is accepted but no key is ever pressed,
// so no event comes; GM calls answer -1 (no chip).
package com.pos.sdk.security;

import com.pos.sdk.utils.PosByteArray;

public class PosSecurityManager {
	private static final PosSecurityManager instance = new PosSecurityManager();

	public static PosSecurityManager getDefault() {
		return instance;
	}

	/** 没有按键，也就没有事件：监听器不会被回调 */
	public void registerListener(EventListener l) {
	}

	public void unregisterListener(EventListener l) {
	}

	public int PedGetPinBlock(int keyType, int keyIdx, int mode, int timeout, byte[] pan, String limits) {
		return 0;
	}

	public void PedCancelPinBlock() {
	}

	public int PedSetKeyLayout(byte[] layout, int mode) {
		return 0;
	}

	public void SysSetWriteKeyResult(int result) {
	}

	public int GmTransmitData(byte[] data, PosByteArray rsp) {
		return -1;
	}

	public int GmSM2Encrypt(byte[] keyModule, byte[] data, PosByteArray rsp) {
		return -1;
	}

	public int GmSM2Decrypt(byte[] keyModule, byte[] data, PosByteArray rsp) {
		return -1;
	}

	public int GmSM2Sign(byte[] keyModule, byte[] hash, PosByteArray rsp) {
		return -1;
	}

	public int GmSM2Verify(byte[] keyModule, byte[] hash, byte[] sign) {
		return -1;
	}

	public int GmSM2Digest(byte[] keyModule, byte[] userId, byte[] data, PosByteArray rsp) {
		return -1;
	}

	public int GmSM3Digest(byte[] data, PosByteArray rsp) {
		return -1;
	}

	public interface EventListener {
		void onError(PosSecurityManager manager, int errorType, int error);

		void onInfo(PosSecurityManager manager, int infoType, int infoValue);

		void onPedVerifyPin(PosSecurityManager manager, int retCode, byte[] result);

		void onHwSelfCheckRet(PosSecurityManager manager, int retCode);

		void onKeyboardInput(PosSecurityManager manager, int key);
	}
}
