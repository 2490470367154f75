/*
 * Downloads an APK on a background thread into update.apk in the external cache. It shows percent
 * progress in a dialog that cannot be cancelled, then closes the dialog on the UI thread and
 * either shows a failure toast or opens the package installer. start creates and shows the dialog,
 * so it must be called on the UI thread. The worker thread reaches the activity and dialog through
 * this instance's fields.
 */
package com.obverix.commonutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级：下载新版本 APK（显示进度），下载完成后打开系统安装界面
 */
public class UpgradeUtil {

	private Activity mActivity;
	private String mApkUrl;
	private ProgressDialog mDialog;

	public UpgradeUtil(Activity activity, String apkUrl) {
		mActivity = activity;
		mApkUrl = apkUrl;
	}

	public void start() {
		mDialog = new ProgressDialog(mActivity);
		mDialog.setTitle("正在下载新版本，请稍后...");
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setCancelable(false);
		mDialog.show();
		// Any exception thrown by download is turned into finish(null), which shows the failure
		// toast.
		new Thread() {
			@Override
			public void run() {
				File apk = new File(mActivity.getExternalCacheDir(), "update.apk");
				try {
					download(apk);
					finish(apk);
				} catch (Exception e) {
					e.printStackTrace();
					finish(null);
				}
			}
		}.start();
	}

	private void download(File apk) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// This is -1 when the server sends no length; progress then stays at 0.
		final int total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		// If the output file cannot be opened, the input and the connection are closed before the
		// error is passed on.
		FileOutputStream out;
		try {
			out = new FileOutputStream(apk);
		} catch (Exception e) {
			in.close();
			conn.disconnect();
			throw e;
		}
		try {
			byte[] buf = new byte[8192];
			int len, done = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// Multiplying by 100L keeps the math in long, so large files do not overflow an
				// int: 4096 of 8192 bytes gives 50.
				final int progress = total > 0 ? (int) (done * 100L / total) : 0;
				// Each buffer read posts one progress update to the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.setProgress(progress);
					}
				});
			}
		} finally {
			// Runs on both success and failure, so the file, the stream and the connection are
			// always closed.
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	/** apk 为 null 表示下载失败 */
	private void finish(final File apk) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				if (apk == null) {
					Toast.makeText(mActivity, "下载失败，请稍后重试!", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Adds NEW_TASK to the installer Intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			}
		});
	}
}
