// Stand-in for ApduResult of the TormeRix terminal SDK: holder of an APDU response and its status word.
package com.tormerix.define;

import com.pos.sdk.utils.PosByteArray;

public class ApduResult {
	public final PosByteArray response;
	public final PosByteArray sw;

	public ApduResult(PosByteArray response, PosByteArray sw) {
		this.response = response;
		this.sw = sw;
	}
}
