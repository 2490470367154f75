// Stand-in for PosSecurityManager of the POS terminal SDK (device: PIN entry and the GM chip).
// There is no PIN pad and no GM (SM2/SM3) chip here: a PIN entry is accepted (its PAN block and length
// limits kept in pinRequests) but no key is ever pressed, so no event comes; GM calls answer -1 (no
// chip); the key layout and the key-injection result are kept where a test can read them.
package com.pos.sdk.security;

import com.pos.sdk.utils.PosByteArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PosSecurityManager {
	private static final PosSecurityManager instance = new PosSecurityManager();
	public final List<EventListener> listeners = new ArrayList<EventListener>();
	/** PedGetPinBlock 收到的 "PAN块|长度限制" */
	public static final List<String> pinRequests = Collections.synchronizedList(new ArrayList<String>());
	public static byte[] keyLayout;
	/** SysSetWriteKeyResult 最近一次的值 */
	public static int writeKeyResult = -1;

	public static PosSecurityManager getDefault() {
		return instance;
	}

	public void registerListener(EventListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void unregisterListener(EventListener l) {
		listeners.remove(l);
	}

	public int PedGetPinBlock(int keyType, int keyIdx, int mode, int timeout, byte[] pan, String limits) {
		pinRequests.add(new String(pan, 0, 16) + "|" + limits);
		return 0;
	}

	public void PedCancelPinBlock() {
	}

	public int PedSetKeyLayout(byte[] layout, int mode) {
		keyLayout = layout.clone();
		return 0;
	}

	public void SysSetWriteKeyResult(int result) {
		writeKeyResult = result;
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
