package com.obverix.printer.miroad;

import android.graphics.Bitmap;

/**
 * 蓝牙打印机接口（由 PrinterClassFactory 创建）
 */
public interface PrinterClass {

	/** 连接指定 MAC 地址的打印机，结果经 Handler 通知（what 1，arg1：2 连接中、6 成功、5 失败、4 断开） */
	void connect(String address);

	void disconnect();

	/** 当前状态，3 为已连接 */
	int getState();

	/** 发送原始字节 */
	void write(byte[] data);

	/** 打印文字（GBK） */
	void printText(String text);

	/** 打印图片 */
	void printImage(Bitmap bitmap);

	/** 倍高倍宽：1 开，0 关 */
	void enLargeFont(byte n);

	/** 走纸 n 行 */
	void enterLines(byte n);

	/** 对齐：0 左，1 中，2 右 */
	void setTextAlign(byte n);

	/** 初始化打印机 */
	void reSetPrinter();
}
