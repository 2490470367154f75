/*
 * One blank-string check: null, empty and whitespace-only strings all count as empty.
 */
package com.obverix.commonutils;

/**
 * 极光推送辅助
 */
public class JpushUtil {

	/** null 或只有空白 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
