// Stand-in for the PBOC/EMV transaction Activity of the TormeRix terminal SDK (device).
// Only its static EMV kernel handle is used; the kernel keeps the online-PIN result it is given.
package com.tormerix.pboc;

import android.app.Activity;

public class PbocAppActivity extends Activity {
	public static EmvCore mPosEmv = new EmvCore();

	public static class EmvCore {
		/** 最近一次送入内核的联机PIN结果 */
		public int onlinePinResult = -1;

		public void EmvSetOnlinePinResult(int result) {
			onlinePinResult = result;
		}
	}
}
