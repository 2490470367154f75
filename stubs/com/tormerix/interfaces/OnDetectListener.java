// Stand-in for OnDetectListener of the TormeRix terminal SDK: result of a card search.
package com.tormerix.interfaces;

public interface OnDetectListener {
	void onSuccess(int cardType);

	void onError(int code, String msg);
}
