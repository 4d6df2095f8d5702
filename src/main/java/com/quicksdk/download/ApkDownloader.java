package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.zenlenix.ex.ExUtils;
import com.zenlenix.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {

	public ApkDownloader(Activity act, Handler h) {
		activity = act;
		handler = h;
		downloadDir = prepareDownloadDir();
	}

	private Activity activity;

	private Handler handler;

	private volatile boolean downloading = false;

	private boolean cancelRequested = false;

	public String apkFileName = "";

	private static final String logTag = "BaseLib U";

	private String downloadDir = "";

	private int totalSizeMb = 0;

	private int downloadedMb = 0;

	/*
	 * 开始下载apk文件 downloadUrl String: apk文件下载网址 apkName String: apk文件下载在手机本地的名字
	 */
	public final void startDownload(final String downloadUrl,
			final String apkName) {
		if (downloading) {
			return;
		}
		downloading = true;

		Thread t = new Thread() {
			public final void run() {
				HttpURLConnection conn = null;
				InputStream inputStream = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(downloadUrl);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					int contentSize = conn.getContentLength();
					totalSizeMb = contentSize / 1024 / 1024;
					handler.sendMessage(handler.obtainMessage(2));
					inputStream = conn.getInputStream();

					apkFileName = System.currentTimeMillis() + ".apk";
					File file = new File(downloadDir, apkFileName);
					fos = new FileOutputStream(file);
					int read = 0;
					int bytesread = 0;
					byte[] buffer = new byte[512];
					do {
						bytesread = inputStream.read(buffer);
						read += bytesread;
						downloadedMb = read / 1024 / 1024;
						handler.sendMessage(handler.obtainMessage(3));
						if (bytesread <= 0) {
							file.renameTo(new File(downloadDir, apkName));
							handler.sendEmptyMessage(5);
							break;
						}
						fos.write(buffer, 0, bytesread);
					} while (!cancelRequested);
					if (cancelRequested) {
						deleteApkFile();
						cancelRequested = false;
						handler.sendEmptyMessage(6);
					}
					fos.close();
					inputStream.close();
				} catch (Exception ex) {
					Log.e(logTag, "beginDownload ex");
					ExUtils.printThrowableInfo(ex);
					handler.sendMessage(handler
							.obtainMessage(4, ex.getMessage()));
					// 出错时关闭已打开的流和连接
					try {
						if (fos != null) fos.close();
						if (inputStream != null) inputStream.close();
					} catch (Exception ignored) {
					}
					if (conn != null) conn.disconnect();

					deleteApkFile();
				} finally {
					Log.d(logTag, "download finish");
					downloading = false;
				}
			}
		};
		t.start();
	}

	public final void cancel() {
		cancelRequested = true;
	}

	public final int getDownloadedMb() {
		return downloadedMb;
	}

	public final int getTotalSizeMb() {
		return totalSizeMb;
	}

	private void deleteApkFile() {
		File apkFile = new File(downloadDir, apkFileName);
		if (apkFile.isFile()) {
			apkFile.delete();
		}
	}

	public final String prepareDownloadDir() {

		String productCode = AppConfig.getInstance().getProductCode();

		String dir = "/gameApk/" + productCode;
		String path = "";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory() + dir;
		} else {
			path = activity.getCacheDir() + dir;
		}

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		Log.e("quicksdk", "path:" + path);
		return path;
	}
}
