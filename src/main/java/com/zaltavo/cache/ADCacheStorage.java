/*
 * Writes the whole ADCacheManager map to a file with Java serialization and merges it back in.
 * Entries that have expired in the meantime are restored too and dropped on their next read.
 */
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
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ObjectInputStream in = new ObjectInputStream(fis);
			// putAll merges: entries from the file replace in-memory entries with the same key,
			// and all other entries stay.
			ADCacheManager.mCache.putAll((Map<String, ADCacheManager.CacheItem>) in.readObject());
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try { fis.close(); } catch (Exception ignored) { }
		}
	}

	/**
	 * 写入文件,成功返回 true
	 */
	public static boolean storeCache(String path) {
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			// The parent folders are created so a path in a new folder can be written; any failure
			// returns false.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(ADCacheManager.mCache);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null)
				try { fos.close(); } catch (Exception ignored) { }
		}
	}
}
