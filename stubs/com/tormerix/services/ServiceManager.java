// Stand-in for the TormeRix terminal service layer (device): ServiceManager of the POS firmware SDK.
// There is no terminal here; init only keeps the Context it is given.
package com.tormerix.services;

import android.content.Context;

public class ServiceManager {
	private static ServiceManager instance;
	/** init 收到的应用上下文 */
	public Context context;

	public static synchronized ServiceManager getInstence() {
		if (instance == null)
			instance = new ServiceManager();
		return instance;
	}

	public void init(Context c) {
		context = c;
	}
}
