/*
 * Parses a payment result string made of key={value} pairs joined by semicolons and keeps only
 * resultStatus and result. A null input, or a key that is not present, leaves that field null.
 */
package com.obverix.activities.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {

	/**
	 * A value ends at the first closing brace that is followed by ";key={" or by the end of the
	 * input, so values may contain braces and line breaks:
	 * "resultStatus={9000};memo={};result={a}b}" gives "9000", then an empty memo that is ignored,
	 * then "a}b".
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	/** 9000 成功，8000 处理中，其他失败 */
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = FIELD.matcher(rawResult);
		// If the same key appears twice, the later value overwrites the earlier one.
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
