// Stand-in for ServiceLock of the TormeRix terminal SDK (device): one global lock around PIN-pad work.
package com.tormerix.services;

public class ServiceLock {
	private static boolean busy = false;

	/** 取得锁；已被占用时返回false */
	public static synchronized boolean getService() {
		if (busy)
			return false;
		busy = true;
		return true;
	}

	public static synchronized void freeService() {
		busy = false;
	}
}
