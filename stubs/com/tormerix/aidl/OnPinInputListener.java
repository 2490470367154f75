// Stand-in for the AIDL callback OnPinInputListener of the TormeRix terminal SDK (PIN pad events).
package com.tormerix.aidl;

import android.os.RemoteException;

public interface OnPinInputListener {
	void onInput(int len, int key) throws RemoteException;

	void onConfirm(byte[] pinBlock, boolean isNonePin) throws RemoteException;

	void onCancel() throws RemoteException;

	void onError(int errorCode) throws RemoteException;

	void onPinpadShow(byte[] keys) throws RemoteException;
}
