/*
 * Lazily builds one shared Gson whose Date fields use "yyyy-MM-dd HH:mm:ss". getInstance is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.obverix.commonutils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 共用的 Gson（日期按 "yyyy-MM-dd HH:mm:ss" 读写）
 */
public class GsonHelper {

	private static GsonHelper instance;

	private final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static synchronized GsonHelper getInstance() {
		if (instance == null) {
			instance = new GsonHelper();
		}
		return instance;
	}

	public Gson getGson() {
		return mGson;
	}
}
