/*
 * Holds the lifetime in milliseconds that ADCacheManager adds to the current time when an entry is
 * stored.
 */
package com.zaltavo.cache;

/**
 * @ClassName: ADCacheConfig
 * @Description: 缓存策略: 缓存项在加入后 duration 毫秒过期
 */
public class ADCacheConfig {

	private long duration;

	private ADCacheConfig(long duration) {
		this.duration = duration;
	}

	public static ADCacheConfig getConfigByDuration(long duration) {
		return new ADCacheConfig(duration);
	}

	public long getDuration() {
		return duration;
	}
}
