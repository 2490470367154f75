// Stand-in for OnViccTransmitListener of the TormeRix terminal SDK: result of an ISO15693 card command.
package com.tormerix.interfaces;

import com.pos.sdk.utils.PosByteArray;

public interface OnViccTransmitListener {
	void onSuccess(PosByteArray response);

	void onError();
}
