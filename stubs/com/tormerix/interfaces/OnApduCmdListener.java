// Stand-in for OnApduCmdListener of the TormeRix terminal SDK: result of an APDU sent to a card.
package com.tormerix.interfaces;

import com.pos.sdk.utils.PosByteArray;

public interface OnApduCmdListener {
	void onSuccess(PosByteArray response, byte[] sw);

	void onError();
}
