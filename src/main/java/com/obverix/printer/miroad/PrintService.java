package com.obverix.printer.miroad;

/**
 * 打印机纸宽设置（由打印机回复更新，见 BaseActivity.XDHandler）
 */
public class PrintService {

	/** 图片打印宽度（毫米）：58mm 纸为 48，80mm 纸为 72；每毫米 8 点 */
	public static int imageWidth = 48;

	/** 是否宽幅（80mm）纸 */
	public static boolean isFUll = false;
}
