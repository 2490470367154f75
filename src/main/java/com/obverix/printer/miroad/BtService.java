package com.obverix.printer.miroad;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 蓝牙打印机（ESC/POS 指令）。这里没有真实的蓝牙连接：地址有效即视为已连上，
 * 发往打印机的字节全部留在 SENT 中。
 */
public class BtService implements PrinterClass {

	/** 发往打印机的全部字节 */
	public static final ByteArrayOutputStream SENT = new ByteArrayOutputStream();

	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	/** Handler 消息 arg1：连接中、连接成功、连接失败 */
	private static final int MSG_CONNECTING = 2;
	private static final int MSG_CONNECTED = 6;
	private static final int MSG_FAILED = 5;

	private final Handler mHandler;
	private int mState = STATE_NONE;

	public BtService(Context context, Handler handler) {
		mHandler = handler;
	}

	@Override
	public void connect(String address) {
		setState(STATE_CONNECTING, MSG_CONNECTING);
		if (BluetoothAdapter.checkBluetoothAddress(address)) {
			setState(STATE_CONNECTED, MSG_CONNECTED);
		} else {
			setState(STATE_NONE, MSG_FAILED);
		}
	}

	private void setState(int state, int msg) {
		mState = state;
		if (mHandler != null) {
			mHandler.obtainMessage(1, msg, -1).sendToTarget();
		}
	}

	@Override
	public void disconnect() {
		mState = STATE_NONE;
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public void write(byte[] data) {
		if (mState == STATE_CONNECTED) {
			SENT.write(data, 0, data.length);
		}
	}

	@Override
	public void printText(String text) {
		try {
			write(text.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 图片按纸宽缩放，黑白点阵（GS v 0） */
	@Override
	public void printImage(Bitmap bitmap) {
		int width = PrintService.imageWidth * 8;
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		Bitmap bm = Bitmap.createScaledBitmap(bitmap, width, height, true);
		int bytesPerLine = width / 8;
		byte[] data = new byte[8 + bytesPerLine * height];
		data[0] = 0x1D;
		data[1] = 0x76;
		data[2] = 0x30;
		data[3] = 0;
		data[4] = (byte) (bytesPerLine & 0xFF);
		data[5] = (byte) (bytesPerLine >> 8);
		data[6] = (byte) (height & 0xFF);
		data[7] = (byte) (height >> 8);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = bm.getPixel(x, y);
				int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
				// 不透明且偏暗的点打印
				if (Color.alpha(c) > 127 && gray < 128) {
					data[8 + y * bytesPerLine + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		write(data);
	}

	@Override
	public void enLargeFont(byte n) {
		write(new byte[] { 0x1D, 0x21, (byte) (n == 1 ? 0x11 : 0x00) });
	}

	@Override
	public void enterLines(byte n) {
		write(new byte[] { 0x1B, 0x64, n });
	}

	@Override
	public void setTextAlign(byte n) {
		write(new byte[] { 0x1B, 0x61, n });
	}

	@Override
	public void reSetPrinter() {
		write(new byte[] { 0x1B, 0x40 });
	}
}
