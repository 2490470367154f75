/*
 * Connects to a Bluetooth printer and sends it raw command bytes. connect checks the address, then
 * a background thread opens the socket, swaps it in under the object lock, closes any older socket
 * and keeps reading printer replies until the stream ends. lost clears the connection only if it
 * still holds that socket. write, and every print method built on it, sends only in the connected
 * state. State changes reach the Handler as what 1 with a code in arg1, and replies as what 2
 * carrying the bytes.
 */
package com.obverix.printer.miroad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 蓝牙打印机（ESC/POS 指令），经 RFCOMM 串口服务连接；打印机的回复经 Handler 送回（what 2）。
 */
public class BtService implements PrinterClass {

	/** 串口服务（SPP）的 UUID */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Values of mState, returned by getState; write sends only in STATE_CONNECTED.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	/** Handler 消息 arg1：连接中、连接成功、连接失败、断开 */
	private static final int MSG_CONNECTING = 2;
	private static final int MSG_CONNECTED = 6;
	private static final int MSG_FAILED = 5;
	private static final int MSG_LOST = 4;

	/**
	 * May be null (TormeRixPrinterHelper passes null), so every send checks it first.
	 */
	private final Handler mHandler;
	/**
	 * volatile because the connect and reader threads set it while other threads read it.
	 */
	private volatile int mState = STATE_NONE;
	/**
	 * Socket and stream are only replaced together inside synchronized blocks, so no thread sees
	 * one socket paired with another socket's stream.
	 */
	private BluetoothSocket mSocket;
	private OutputStream mOut;

	public BtService(Context context, Handler handler) {
		mHandler = handler;
	}

	/** 在后台线程里连接，结果经 Handler 通知；没有蓝牙时抛出异常（调用方提示开启蓝牙） */
	@Override
	public void connect(String address) {
		// Reported before the address check, so a bad address gives a connecting message followed
		// at once by a failed one.
		setState(STATE_CONNECTING, MSG_CONNECTING);
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			setState(STATE_NONE, MSG_FAILED);
			return;
		}
		// getDefaultAdapter returns null where there is no Bluetooth, so the next line throws on
		// the calling thread.
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothDevice device = adapter.getRemoteDevice(address);
		// Connecting blocks, so it runs off the caller's thread; the same thread then stays on as
		// the reader for this socket.
		new Thread("BtService-connect") {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				try {
					// An active discovery slows an RFCOMM connect, so it is cancelled first.
					adapter.cancelDiscovery();
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					// The old socket is swapped out under the lock and closed outside it; its
					// reader then fails, calls lost, finds mSocket changed and reports nothing.
					BluetoothSocket old;
					synchronized (BtService.this) {
						old = mSocket;
						mSocket = socket;
						mOut = socket.getOutputStream();
					}
					close(old);
					// Only from here on does write send, since it checks STATE_CONNECTED.
					setState(STATE_CONNECTED, MSG_CONNECTED);
				} catch (IOException | SecurityException e) {
					// Closes the half-open socket; SecurityException covers a missing Bluetooth
					// permission.
					close(socket);
					setState(STATE_NONE, MSG_FAILED);
					// Returns so no reader is started for a socket that never connected.
					return;
				}
				// Blocks on this connect thread until the connection ends.
				read(socket);
			}
		}.start();
	}

	/** 打印机的回复（纸宽、缓冲满/空），直到连接断开 */
	private void read(BluetoothSocket socket) {
		// Reused for every read, so each reply is copied out before the next read overwrites it.
		byte[] buf = new byte[256];
		try {
			InputStream in = socket.getInputStream();
			// read returns -1 at end of stream, which ends the loop; a 0-byte read sends nothing.
			for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
				if (n > 0 && mHandler != null) {
					byte[] reply = new byte[n];
					System.arraycopy(buf, 0, reply, 0, n);
					// what 2 with the byte count in arg1 and the copy in obj; for example, a
					// 3-byte reply sends arg1 3 and a 3-element array.
					mHandler.obtainMessage(2, n, -1, reply).sendToTarget();
				}
			}
		} catch (IOException e) {
			// 连接已关闭或中断
		}
		// Reached on end of stream and on an IOException, including the one raised when disconnect
		// or a newer connect closes this socket.
		lost(socket);
	}

	/** 连接仍是这个 socket 时，报告断开 */
	private void lost(BluetoothSocket socket) {
		// The identity check stops a stale reader from clearing a newer connection or reporting it
		// lost.
		synchronized (this) {
			if (mSocket != socket) {
				return;
			}
			mSocket = null;
			mOut = null;
		}
		close(socket);
		// A deliberate disconnect has already cleared mSocket, so its reader returns above and no
		// lost message follows.
		setState(STATE_NONE, MSG_LOST);
	}

	private static void close(BluetoothSocket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the state before sending what 1 with the code in arg1, so a handler that calls getState
	 * sees the new value.
	 */
	private void setState(int state, int msg) {
		mState = state;
		if (mHandler != null) {
			mHandler.obtainMessage(1, msg, -1).sendToTarget();
		}
	}

	@Override
	public void disconnect() {
		BluetoothSocket socket;
		// Takes the socket out under the lock and closes it outside, so write and lost see null at
		// once.
		synchronized (this) {
			socket = mSocket;
			mSocket = null;
			mOut = null;
		}
		// No Handler message is sent for a deliberate disconnect.
		mState = STATE_NONE;
		close(socket);
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public void write(byte[] data) {
		BluetoothSocket socket;
		OutputStream out;
		// Takes the socket and stream under the lock, then writes without holding it, so a slow
		// send does not block connect or lost.
		synchronized (this) {
			socket = mSocket;
			out = mOut;
		}
		// Drops the data silently when not connected; the caller gets no error.
		if (mState != STATE_CONNECTED || out == null) {
			return;
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			// A failed send tears the connection down and reports it lost; the data is not
			// retried.
			lost(socket);
		}
	}

	@Override
	public void printText(String text) {
		try {
			// Sent as GBK bytes; if that charset were missing nothing is printed.
			write(text.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 图片按纸宽缩放，黑白点阵（GS v 0） */
	@Override
	public void printImage(Bitmap bitmap) {
		// Width in dots: imageWidth is in millimetres at 8 dots each, so 48 gives 384 dots.
		int width = PrintService.imageWidth * 8;
		// Keeps the aspect ratio with integer truncation; for example, a 600x300 bitmap becomes
		// 384x192.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		Bitmap bm = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// width is always a multiple of 8, so each row packs into exactly width/8 bytes.
		int bytesPerLine = width / 8;
		// Eight header bytes, then the packed rows; the array starts zeroed, so every unset bit
		// stays white.
		byte[] data = new byte[8 + bytesPerLine * height];
		data[0] = 0x1D;
		data[1] = 0x76;
		data[2] = 0x30;
		// Mode 0 is normal size; the width in bytes and the height in dots follow, each low byte
		// first.
		data[3] = 0;
		// For example, 48 bytes per line gives 0x30 then 0x00.
		data[4] = (byte) (bytesPerLine & 0xFF);
		data[5] = (byte) (bytesPerLine >> 8);
		// A height of 192 gives 0xC0 then 0x00.
		data[6] = (byte) (height & 0xFF);
		data[7] = (byte) (height >> 8);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = bm.getPixel(x, y);
				// Weighted brightness from 0 to 255; pure red gives 255*30/100 = 76, which is
				// below 128, so an opaque red pixel prints black.
				int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
				// 不透明且偏暗的点打印
				if (Color.alpha(c) > 127 && gray < 128) {
					// The leftmost pixel of each byte is the high bit: x = 10 sets 0x80 >> 2 =
					// 0x20 in byte 1 of its row.
					data[8 + y * bytesPerLine + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		// The whole image goes out in one write, so it is sent only while connected.
		write(data);
	}

	@Override
	public void enLargeFont(byte n) {
		// GS ! 0x11 doubles both width and height; any n other than 1 returns to normal size.
		write(new byte[] { 0x1D, 0x21, (byte) (n == 1 ? 0x11 : 0x00) });
	}

	@Override
	public void enterLines(byte n) {
		// ESC d n prints what is buffered and feeds n lines.
		write(new byte[] { 0x1B, 0x64, n });
	}

	@Override
	public void setTextAlign(byte n) {
		// n is passed as given, with no check that it is 0, 1 or 2.
		write(new byte[] { 0x1B, 0x61, n });
	}

	@Override
	public void reSetPrinter() {
		// ESC @ clears settings such as the enlarged font and alignment made by the calls above.
		write(new byte[] { 0x1B, 0x40 });
	}
}
