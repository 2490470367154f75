// Stand-in for the TormeRix terminal's built-in thermal printer (device). There is no printer here: it is
// always online and keeps every byte it is sent (ESC/POS, as the app's Bluetooth printer gets them) in
// `printed`, where they can be read back.
package com.tormerix.printer;

import java.io.ByteArrayOutputStream;

public class TerminalPrinter {
	/** 内置打印机收到的全部字节 */
	public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	public static synchronized void print(byte[] data) {
		printed.write(data, 0, data.length);
	}
}
