/*
 * Two checks for Chinese text. isChinese looks at each char's Unicode block, so it also catches
 * CJK punctuation and full-width forms. isChineseCharacter only looks for characters in the basic
 * ideograph range.
 */
package com.obverix.commonutils;

import java.util.regex.Pattern;

/**
 * 判断输入中是否含中文（密码、企业代码不能输入中文）
 */
public class IsChineseOrNot {

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/** 是否含有中文字符或中文标点 */
	public static boolean isChinese(String str) {
		// str must not be null; an empty string returns false.
		for (char c : str.toCharArray()) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				return true;
			}
		}
		return false;
	}

	/** 是否含有汉字 */
	public static boolean isChineseCharacter(String str) {
		return CHINESE.matcher(str).find();
	}
}
