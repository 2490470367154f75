package com.zaltavo.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * @ClassName: ADCacheStorage
 * @Description: 把 ADCacheManager 的缓存写入文件/从文件恢复
 */
public class ADCacheStorage {

	/**
	 * 从文件恢复缓存,文件不存在或损坏时不做处理
	 */
	@SuppressWarnings("unchecked")
	public static void restoreCache(String path) {
		File file = new File(path);
		if (!file.isFile())
			return;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			ADCacheManager.mCache.putAll((Map<String, ADCacheManager.CacheItem>) in.readObject());
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入文件,成功返回 true
	 */
	public static boolean storeCache(String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(ADCacheManager.mCache);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
