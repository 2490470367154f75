// Stand-in for LocationClient of the Baidu location SDK (device). There is no positioning here:
// requestLocation finds no fix, so nothing reaches the listeners until a fix is handed to
// deliver(BDLocation), which passes it to the listeners of every started client.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final List<LocationClient> started = new ArrayList<LocationClient>();
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	public LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		synchronized (started) {
			if (!started.contains(this))
				started.add(this);
		}
	}

	public void stop() {
		synchronized (started) {
			started.remove(this);
		}
	}

	public boolean isStarted() {
		synchronized (started) {
			return started.contains(this);
		}
	}

	/** 没有定位设备：不会得到位置 */
	public void requestLocation() {
	}

	/** 把一个位置交给所有已启动客户端的监听者 */
	public static void deliver(BDLocation location) {
		List<LocationClient> clients;
		synchronized (started) {
			clients = new ArrayList<LocationClient>(started);
		}
		for (LocationClient c : clients)
			for (BDLocationListener l : new ArrayList<BDLocationListener>(c.listeners))
				l.onReceiveLocation(location);
	}
}
