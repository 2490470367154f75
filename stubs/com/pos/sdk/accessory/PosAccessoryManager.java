// Stand-in for PosAccessoryManager of the POS terminal SDK (device). There is no RF chip here:
// the register writes are kept in `registers` (register -> last value) where a test can read them.
package com.pos.sdk.accessory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PosAccessoryManager {
	private static final PosAccessoryManager instance = new PosAccessoryManager();
	public static final Map<Integer, Integer> registers = Collections.synchronizedMap(new LinkedHashMap<Integer, Integer>());

	public static PosAccessoryManager getDefault() {
		return instance;
	}

	public void setRFRegister(int reg, int mode, int value) {
		registers.put(reg, value);
	}
}
