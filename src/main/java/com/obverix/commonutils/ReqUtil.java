/*
 * Builds request inputs: a URL made by joining a base and an API name, and an ArrayList holding
 * the given name-value pairs in argument order.
 */
package com.obverix.commonutils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ReqUtil {
	/**
	 * 构造请求地址
	 * 
	 * @param mainUrl
	 * @param apiname
	 */
	public static String makeRequestUrl(String mainUrl, String apiname) {

		// No separator is added: "a/" plus "b" gives "a/b", but "a" plus "b" gives "ab".
		return mainUrl + apiname;
	}

	/**
	 * 构造参数对象
	 */
	public static ArrayList<NameValuePair> makeUrlParams(NameValuePair... p) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < p.length; i++) {
			params.add(p[i]);
		}
		return params;
	}
}
