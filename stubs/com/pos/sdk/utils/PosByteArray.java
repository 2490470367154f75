// Stand-in for PosByteArray of the POS terminal SDK (com.pos.sdk): output byte buffer of SDK calls.
package com.pos.sdk.utils;

public class PosByteArray {
	public byte[] buffer;

	public PosByteArray() {
	}
}
