/*
 * Plain holder for a device name and address; both fields start null.
 */
package com.obverix.printer.miroad;

public class Device {
	public String deviceName;
	public String deviceAddress;

}
