/*
 * Singleton that requests runtime permissions and reports the outcome to ADPermissionsResultAction
 * callbacks. A request records the ungranted permissions in the action's mPending set and queues
 * the action. notifyPermissionsChange then removes granted permissions and finishes an action on
 * its first denial or once nothing is pending. The queue is guarded by the instance lock.
 */
package com.zaltavo.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ADPermissionsManager
 * @Description: 运行时权限(Android 6.0+)管理; Activity 的 onRequestPermissionsResult 须调用 notifyPermissionsChange
 */
public class ADPermissionsManager {

	private static final int REQUEST_CODE = 1;
	private static ADPermissionsManager mInstance;
	private final List<ADPermissionsResultAction> mPendingActions = new ArrayList<ADPermissionsResultAction>();

	public static synchronized ADPermissionsManager getInstance() {
		if (mInstance == null) {
			mInstance = new ADPermissionsManager();
		}
		return mInstance;
	}

	public boolean hasPermission(Activity activity, String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean hasAllPermissions(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			if (!hasPermission(activity, permission))
				return false;
		}
		return true;
	}

	/**
	 * 权限已全部授予时直接回调 onGranted,否则向用户申请缺少的权限,结果到达后回调
	 */
	public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
			ADPermissionsResultAction action) {
		for (String permission : permissions) {
			if (!hasPermission(activity, permission))
				action.mPending.add(permission);
		}
		// When every permission is already granted, onGranted runs at once on the calling thread
		// and nothing is queued.
		if (action.mPending.isEmpty()) {
			action.onGranted();
		} else {
			mPendingActions.add(action);
			ActivityCompat.requestPermissions(activity, action.mPending.toArray(new String[0]), REQUEST_CODE);
		}
	}

	/**
	 * 申请结果到达: 某等待中的回调所缺权限全部授予则 onGranted,有一项被拒则 onDenied(该权限)
	 */
	public void notifyPermissionsChange(String[] permissions, int[] results) {
		List<ADPermissionsResultAction> actions;
		synchronized (this) {
			// The copy is taken under the lock so callbacks run unlocked and can start new
			// requests without changing the list being walked.
			actions = new ArrayList<ADPermissionsResultAction>(mPendingActions);
		}
		for (ADPermissionsResultAction action : actions) {
			String denied = null;
			for (int i = 0; i < permissions.length && i < results.length; i++) {
				if (!action.mPending.contains(permissions[i]))
					continue;
				if (results[i] == PackageManager.PERMISSION_GRANTED) {
					action.mPending.remove(permissions[i]);
				} else {
					// With CAMERA and RECORD_AUDIO pending, CAMERA granted and RECORD_AUDIO
					// denied, onDenied receives RECORD_AUDIO.
					denied = permissions[i];
					break;
				}
			}
			// An action not fully answered by this result stays queued, for example when the
			// result covers another request; empty arrays leave every action queued.
			if (denied == null && !action.mPending.isEmpty())
				continue;
			synchronized (this) {
				mPendingActions.remove(action);
			}
			if (denied != null) {
				action.onDenied(denied);
			} else {
				action.onGranted();
			}
		}
	}
}
