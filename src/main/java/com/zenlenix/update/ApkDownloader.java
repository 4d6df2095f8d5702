/*
 * Downloads an APK over HTTP on a background thread into a directory chosen at construction, and
 * reports each stage to the given Handler with UpdateHandler's message codes. startDownload
 * ignores calls while a download is running. The worker writes to a timestamp-named file and, at
 * end of stream, renames it to the requested name and posts finish. cancel sets a flag that the
 * worker checks after each buffer write; it then deletes the partial file and posts cancelled. The
 * worker writes totalMb and downloadedMb, and the getters read them.
 */
package com.zenlenix.update;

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
    private static final String TAG = "BaseLib U";
    /**
     * Volatile so that the check in startDownload sees the worker's reset in finally; while true,
     * further starts are ignored.
     */
    private volatile boolean isDownloading = false;
    private boolean isCancelled = false;
    /**
     * Holds the temporary timestamp name, not the final apkName; deleteApkFile relies on it.
     */
    public String apkFileName = "";
    private String saveDir = "";
    private Handler handler;
    private Activity activity;
    /**
     * Whole megabytes by integer division, so 3,000,000 bytes gives 2.
     */
    private int totalMb = 0;
    private int downloadedMb = 0;

    /**
     * 下载构造函数
     *
     * @param activity Activity
     * @param handler  Handler
     */
    public ApkDownloader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // Must follow the activity assignment because getSavePath may use activity for the cache
        // directory.
        this.saveDir = getSavePath();
    }

    /**
     * 开始下载
     *
     * @param downloadUrl 下载地址
     * @param apkName     下载完成后的apk名称
     */
    public final void startDownload(final String downloadUrl, final String apkName) {
        // A repeated start returns silently without posting any message.
        if (isDownloading) {
            return;
        }
        isDownloading = true;

        new Thread() {
			@Override
            public final void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();

                    // 添加Accept-Encoding头
                    conn.setRequestProperty("Accept-Encoding", "identity");

                    conn.connect();

                    // MB
                    int contentLength = conn.getContentLength();
                    // For example, 5,242,880 bytes gives 5; an unknown length (-1) gives 0.
                    totalMb = contentLength / 1024 / 1024;

                    // 通知下载开始
                    handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_DOWNLOAD_START));

                    is = conn.getInputStream();

                    // The temporary name keeps apkName from being overwritten until the stream has
                    // ended.
                    apkFileName = System.currentTimeMillis() + ".apk";
                    File apkFileTmp = new File(saveDir, apkFileName);

                    fos = new FileOutputStream(apkFileTmp);

                    int downloadedLength = 0;
                    byte[] buffer = new byte[512];
                    int length = 0;
                    // Leaves on end of stream or after a cancel request.
                    while (true) {
                        length = is.read(buffer);

                        downloadedLength += length;

                        // MB
                        downloadedMb = downloadedLength / 1024 / 1024;

                        // Posted once per 512-byte read, including the final read.
                        handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_PROGRESS));
                        if (length <= 0) {
                            apkFileTmp.renameTo(new File(saveDir, apkName));
                            handler.sendEmptyMessage(UpdateHandler.MSG_DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buffer, 0, length);
                        // Checked only after a write, so one more buffer may land after cancel is
                        // called.
                        if (isCancelled) {
                            break;
                        }
                    }
                    if (isCancelled) {
                        deleteApkFile();
                        // Cleared so the same downloader can start again after a cancel.
                        isCancelled = false;
                        handler.sendEmptyMessage(UpdateHandler.MSG_CANCELLED);
                    }

                    fos.close();
                    is.close();
                } catch (Exception ex) {
                    Log.e(TAG, "beginDownload ex");
                    ExUtils.printThrowableInfo(ex);
                    // The message object is the exception text, which may be null.
                    handler.sendMessage(handler.obtainMessage(UpdateHandler.MSG_ERROR, ex.getMessage()));
                    // 出错时关闭已打开的流和连接
                    try {
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                    } catch (Exception ignored) {
                    }
                    if (conn != null) conn.disconnect();
                    deleteApkFile();
				} finally {
					Log.d(TAG, "download finish");
                    // Runs on success, cancel and error alike, so a later startDownload can
                    // proceed.
                    isDownloading = false;
				}
			}

		}.start();
	}

	public final void cancel() {
		// The worker acts on it after its next buffer write.
		isCancelled = true;
	}

	public final int getDownloadedMb() {
		return downloadedMb;
	}

	public final int getTotalMb() {
		return totalMb;
	}

	/**
	 * 删除apk
	 */
	private void deleteApkFile() {
		File apkTmpFile = new File(saveDir, apkFileName);
		if (apkTmpFile.isFile()) {
			apkTmpFile.delete();
		}
	}

	/**
	 * 获取apk保存路径
	 *
	 * @return String
	 */
	public final String getSavePath() {
		String sdInfo = "";
		String productCode = AppConfig.getInstance().getProductCode();
		// For example, product code "abc" gives the subdirectory "/gameApk/abc".
		sdInfo = "/gameApk/" + productCode;
		String path;
		String storageState = Environment.getExternalStorageState();
		// Uses external storage when it is mounted, otherwise the activity's cache directory.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory() + sdInfo;
		} else {
			path = activity.getCacheDir() + sdInfo;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			// Creates any missing parent directories as well.
			dir.mkdirs();
		}
		Log.e("quicksdk", "path:" + path);
		return path;
	}
}
