/*
 * Central constants for the app: a debug flag, a log tag, storage directories and integer message
 * codes. The File fields are built once when the class loads: FILE_LOCAL sits under the external
 * storage root, and FILE_IMG and FILE_CACHE sit under FILE_LOCAL. Only File objects are created
 * here; nothing in this class creates the directories on disk. PROJECT_NAME is not final, but TAG
 * and the paths copy its value at class load, so changing it later affects neither.
 */
package com.zaltavo.config;

import android.os.Environment;

import java.io.File;

/** 
 * @ClassName: ADConfig 
 * @Description: 存放文件存储路径，项目名称等常量
 */
public class ADConfig {

	/**
	 * 项目名称
	 */
	public static String PROJECT_NAME = "ZALTAVO";
	
	/**
	 * 是否debug属性
	 */
	public static boolean isDebug = true;

	/**
	 * TAG
	 */
	public static final String TAG = PROJECT_NAME;

	/**
	 * 系统默认SD卡目录
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();

	/**
	 * 本地建立项目目录
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, PROJECT_NAME);

	/**
	 * 图片存储目录
	 */
	public static final File FILE_IMG = new File(FILE_LOCAL, "imgs/pic");

	/**
	 * 缓存文件存储目录
	 */
	public static final File FILE_CACHE = new File(FILE_LOCAL, "cache");
	
	/**
	 * String flags, distinct from the integer codes below.
	 */
	public static final String FLAG_FILENOTFOUND_EXCEPTION = "filenotfound";

	public static final String FLAG_TIMEOUT_EXCEPTION = "timeout";
	
	/**
	 * General message codes run consecutively from 10001 to 10010; each value must stay distinct
	 * because the codes are compared by value.
	 */
	public static final int REFRESH = 10001;
	
	public static final int ASYNC_TASK_EXCEPTION = 10002;
	
	public static final int GET_DATA_EXCEPTION = 10003;
	
	public static final int OPERATE_SUCCESS = 10004;
	
	public static final int EMPTY_DATA_INFO = 10005;
	
	public static final int SHOW_PROGRESS = 10006;
	
	public static final int REMOVE_PROGRESS = 10007;
	
	public static final int ALERT = 10008;
	
	public static final int INSERT_DATA_ERROR = 10009;
	
	/** 网络请求超时msg **/
	public static final int HTTP_TIMEOUT = 10010;
	
	/** 网络请求超时延迟 **/
	public static final int HTTP_TIMEOUT_DELAY = 10000;
	
	/** 获取二维码再次扫描msg **/
	public static final int ZX_RESTART_PREVIEW = 90002;
	
	/** 自动对焦msg **/
	public static final int ZX_AUTO_FOCUS = 90001;
	
	/** 获取二维码失败msg **/
	public static final int ZX_DECODE_FAILED = 90000;
	
	/** 获取二维码成功msg **/
	public static final int ZX_DECODE_SUCCESSDED = 90003;
	
	/** 扫描二维码msg **/
	public static final int ZX_DECODE = 90006;
	
	/**
	 * Scan-related codes occupy 90000 to 90007 with no duplicates; these fill 90005 and 90004.
	 */
	public static final int ZX_LANUCH_PRODUCT_QUERY = 90005;
	
	public static final int ZX_RETURN_SCAN_RESULE = 90004;
	
	public static final int ZX_QUIT = 90007;

}
