package com.zaltavo.permission;

import java.util.HashSet;
import java.util.Set;

/**
 * @ClassName: ADPermissionsResultAction
 * @Description: 权限申请结果回调
 */
public abstract class ADPermissionsResultAction {

	/** 尚待用户授予的权限 **/
	Set<String> mPending = new HashSet<String>();

	/** 申请的权限全部授予 **/
	public abstract void onGranted();

	/** 有权限被拒绝,参数为被拒绝的权限 **/
	public abstract void onDenied(String permission);
}
