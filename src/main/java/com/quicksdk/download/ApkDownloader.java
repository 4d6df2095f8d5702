/*
 * Downloads an APK over HTTP on a background thread into a per-product folder and reports progress
 * to a Handler with UpdateHandler message codes. The constructor picks the folder once.
 * startDownload streams the body into a file named by timestamp, publishes sizes in whole
 * megabytes through the getters, and renames the file to the requested name when the stream ends.
 * cancel sets a flag that the copy loop checks after each chunk, and the partial file is then
 * deleted.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.zenlenix.ex.ExUtils;
import com.zenlenix.update.UpdateHandler;
import com.zenlenix.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {

	public ApkDownloader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		downloadDir = prepareDownloadDir();
	}

	private Activity activity;

	private Handler handler;

	/**
	 * Volatile because the worker thread clears it in finally while callers read it in
	 * startDownload.
	 */
	private volatile boolean downloading = false;

	private boolean cancelRequested = false;

	public String apkFileName = "";

	private static final String logTag = "BaseLib U";

	private String downloadDir = "";

	/**
	 * Sizes are whole megabytes, truncated: 5,242,880 bytes gives 5, anything under 1 MiB gives 0.
	 */
	private int totalSizeMb = 0;

	private int downloadedMb = 0;

	/*
	 * 开始下载apk文件 downloadUrl String: apk文件下载网址 apkName String: apk文件下载在手机本地的名字
	 */
	public final void startDownload(final String downloadUrl,
			final String apkName) {
		// A call made while a download is running is ignored, not queued.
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
					// Asking for identity encoding keeps the body uncompressed, so the content
					// length describes the bytes that are read.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					int contentSize = conn.getContentLength();
					// An unknown length of -1 also yields 0 here.
					totalSizeMb = contentSize / 1024 / 1024;
					handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_START));
					inputStream = conn.getInputStream();

					// The body is written under a temporary timestamp name, so the requested
					// apkName appears only once the stream has ended.
					apkFileName = System.currentTimeMillis() + ".apk";
					File file = new File(downloadDir, apkFileName);
					fos = new FileOutputStream(file);
					int downloadedLength = 0;
					int length = 0;
					byte[] buffer = new byte[512];
					// A progress message is sent after every read of up to 512 bytes, before the
					// end check.
					do {
						length = inputStream.read(buffer);
						downloadedLength += length;
						downloadedMb = downloadedLength / 1024 / 1024;
						handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_PROGRESS));
						// read returns -1 at end of stream, which renames the file, signals finish
						// and leaves the loop.
						if (length <= 0) {
							file.renameTo(new File(downloadDir, apkName));
							handler.sendEmptyMessage(UpdateHandler.MSG_DOWNLOAD_FINISH);
							break;
						}
						fos.write(buffer, 0, length);
					} while (!cancelRequested);
					// Reached when the loop stops on the flag; resetting it lets the next download
					// start without a cancel.
					if (cancelRequested) {
						deleteApkFile();
						cancelRequested = false;
						handler.sendEmptyMessage(UpdateHandler.MSG_CANCELLED);
					}
					fos.close();
					inputStream.close();
				} catch (Exception ex) {
					Log.e(logTag, "beginDownload ex");
					ExUtils.printThrowableInfo(ex);
					handler.sendMessage(handler
							.obtainMessage(UpdateHandler.MSG_ERROR, ex.getMessage()));
					// 出错时关闭已打开的流和连接
					try {
						if (fos != null) fos.close();
						if (inputStream != null) inputStream.close();
					} catch (Exception ignored) {
					}
					if (conn != null) conn.disconnect();

					// Deletes the partial file under its temporary name; after a successful rename
					// that name no longer exists.
					deleteApkFile();
				} finally {
					Log.d(logTag, "download finish");
					// Reset in finally so a new download can start after success, cancel or error.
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

	/**
	 * Chooses external storage when it is mounted, otherwise the activity's cache dir, then adds
	 * /gameApk/ and the product code and creates any missing folders. It is called from the
	 * constructor after activity is set, which the cache fallback needs.
	 */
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
