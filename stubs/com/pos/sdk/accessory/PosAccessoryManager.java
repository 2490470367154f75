// Stand-in for PosAccessoryManager of the POS terminal SDK (device). There is no RF chip here: register
// writes go nowhere.
package com.pos.sdk.accessory;

public class PosAccessoryManager {
	private static final PosAccessoryManager instance = new PosAccessoryManager();

	public static PosAccessoryManager getDefault() {
		return instance;
	}

	public void setRFRegister(int reg, int mode, int value) {
	}
}
