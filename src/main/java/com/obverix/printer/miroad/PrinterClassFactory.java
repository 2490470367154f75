/*
 * Maps a kind number to a PrinterClass: 0 gives a BtService built from the context and handler,
 * and any other kind gives null, so callers must check the result.
 */
package com.obverix.printer.miroad;

import android.content.Context;
import android.os.Handler;

public class PrinterClassFactory {

	public static PrinterClass create(int kind, Context _context,
			Handler _mhandler) {
		if (kind == 0) {
			return new BtService(_context, _mhandler);
		} else {
			return null;
		}
	}
}
