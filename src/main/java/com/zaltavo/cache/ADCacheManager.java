/*
 * In-memory string cache whose static map is shared with ADCacheStorage. Each entry keeps an
 * absolute expiry time and is removed only when a read finds it expired.
 */
package com.zaltavo.cache;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: ADCacheManager
 * @Description: 内存缓存(键 -> 值),按 ADCacheConfig 过期; ADCacheStorage 负责存取到文件
 */
public class ADCacheManager {

	static class CacheItem implements Serializable {
		/**
		 * A fixed id lets files written by ADCacheStorage be read again while the fields stay
		 * compatible.
		 */
		private static final long serialVersionUID = 1L;
		String value;
		long expireTime;
	}

	static ConcurrentHashMap<String, CacheItem> mCache = new ConcurrentHashMap<String, CacheItem>();

	public static void addCache(String key, String value, ADCacheConfig config) {
		CacheItem item = new CacheItem();
		item.value = value;
		item.expireTime = System.currentTimeMillis() + config.getDuration();
		mCache.put(key, item);
	}

	/**
	 * 不存在或已过期时返回 null
	 */
	public static String getCacheValue(String key) {
		CacheItem item = mCache.get(key);
		if (item == null)
			return null;
		if (item.expireTime < System.currentTimeMillis()) {
			// The two-argument remove deletes only if the key still maps to this item, so a newer
			// addCache made in between is kept.
			mCache.remove(key, item);
			return null;
		}
		return item.value;
	}
}
