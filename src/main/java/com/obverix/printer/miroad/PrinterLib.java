/*
 * Exposes native image routines from the "printer" library, which the static block loads once when
 * the class is first initialised.
 */
package com.obverix.printer.miroad;

public class PrinterLib {
	  static {
		  System.loadLibrary("printer");
	  }
	  public static native int[] imgToGray(int[] buf_in, int w,int h);
      public static native byte[] getBitmapData(int[] argbs,int imgW,int imgH);

}
