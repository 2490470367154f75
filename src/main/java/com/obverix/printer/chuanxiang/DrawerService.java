package com.obverix.printer.chuanxiang;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 蓝牙打印服务（chuanxiang 打印机）。应用中只读取 workThread 判断打印机是否已连接；
 * 服务未启动时 workThread 为 null。
 */
public class DrawerService extends Service {

	/** 连接线程 */
	public static WorkThread workThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 打印机连接线程 */
	public static class WorkThread extends Thread {

		/** 打印机是否已连接（这里没有真实的蓝牙连接） */
		public boolean isConnected() {
			return false;
		}
	}
}
