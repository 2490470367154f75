/*
 * Copies region.db from the APK's assets to a fixed folder on external storage the first time it
 * is needed, then opens it read-write with SQLite. Only a missing file causes a copy; an existing
 * file is opened as it is and is not refreshed here. The nested PROVICEINFO, CITYINFO and
 * DISTRICTINFO classes hold ids and names.
 */
package com.obverix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市区数据库：随 APK 打包在 assets 中，首次使用时复制到外部存储再打开
 */
public class DBAssetsHelper {

	/** assets 中的数据库文件名 */
	private static final String DB_NAME = "region.db";
	/** 复制到的目录（FlashActivity 发现数据过旧时清空该目录以重新复制） */
	private static final String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/data/data/netbowldatabase";

	/**
	 * The constructor keeps nothing; the context is passed again to openDatabase.
	 */
	public DBAssetsHelper(Context context) {
	}

	/** 数据库不存在时从 assets 复制，然后打开 */
	public SQLiteDatabase openDatabase(Context context) {
		File file = new File(DB_PATH, DB_NAME);
		// The only check is whether the file exists; its size and contents are not compared with
		// the asset.
		if (!file.exists()) {
			try {
				copyDatabase(context, file);
			} catch (IOException e) {
				e.printStackTrace();
				// 复制不完整的文件不留下
				file.delete();
			}
		}
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private void copyDatabase(Context context, File file) throws IOException {
		// Parent folders are created first, because FileOutputStream does not create them.
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		FileOutputStream out;
		// If the output cannot be opened, the asset stream is closed before the error is passed
		// on.
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			// Both streams are closed even when a write fails, before openDatabase's catch deletes
			// the partial file.
			out.close();
			in.close();
		}
	}

	/** 省 */
	public static class PROVICEINFO {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** 市 */
	public static class CITYINFO {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** 区县 */
	public static class DISTRICTINFO {
		private String id;
		private String name;

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
