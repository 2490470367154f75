// Stand-in for the PBOC/EMV transaction Activity of the TormeRix terminal SDK (device).
// Only its static EMV kernel handle is used; there is no kernel to take the online-PIN result.
package com.tormerix.pboc;

import android.app.Activity;

public class PbocAppActivity extends Activity {
	public static EmvCore mPosEmv = new EmvCore();

	public static class EmvCore {
		public void EmvSetOnlinePinResult(int result) {
		}
	}
}
