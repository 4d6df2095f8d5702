/*
 * Turns message codes into UpdateCallback calls on the thread this handler runs on. ApkDownloader
 * posts its codes here from its worker thread. For MSG_VERSION_INFO, the handler first fills one
 * reused VersionInfo from the message's Bundle and then passes it on. Codes not listed are
 * ignored.
 */
package com.zenlenix.update;

import android.os.Handler;
import android.os.Message;

import com.zenlenix.entity.VersionInfo;

public final class UpdateHandler extends Handler {

    public static final int MSG_VERSION_INFO = 1;
    public static final int MSG_DOWNLOAD_START = 2;
    public static final int MSG_PROGRESS = 3;
    public static final int MSG_ERROR = 4;
    public static final int MSG_DOWNLOAD_FINISH = 5;
    public static final int MSG_CANCELLED = 6;
    public static final int MSG_STOP = 7;
    /**
     * 强制更新标记,isMust为1,表示强制更新
     */
    public static final String MUST_UPDATE_FLAG = "1";
    private UpdateCallback callback;
    /**
     * A single instance is reused, so the callback receives the same object each time and later
     * version messages overwrite it.
     */
    private VersionInfo versionInfo;

    public UpdateHandler(UpdateCallback callback) {
        this.callback = callback;
        versionInfo = new VersionInfo();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_VERSION_INFO:
                // 获取版本信息
                this.parseVersionMessage(msg);
                callback.onVersionInfo(versionInfo);
                break;

            case MSG_DOWNLOAD_START:
                callback.onDownloadStart();
                break;

            case MSG_PROGRESS:
                callback.onProgress();
                break;

            // The error text that ApkDownloader places in msg.obj is not passed to onError.
            case MSG_ERROR:
                callback.onError();
                break;

            case MSG_DOWNLOAD_FINISH:
                callback.onDownloadFinish();
                break;

            case MSG_CANCELLED:
                callback.onCancelled();
                break;

            case MSG_STOP:
                callback.onStop();
                break;
        }
    }

    private void parseVersionMessage(Message msg) {
        // Integer.parseInt throws NumberFormatException on a missing or non-numeric versionCode,
        // and the exception escapes handleMessage.
        versionInfo
            .setVersionCode(Integer.parseInt(msg.getData().getString(
                "versionCode")));
        versionInfo.setUrl(msg.getData().getString("versionUrl"));
        String isMust = msg.getData().getString("isMust");
        // Comparing from the constant side turns a missing isMust into false; only the exact
        // string "1" marks a forced update.
        versionInfo.setMustUpdate(MUST_UPDATE_FLAG.equals(isMust));
        versionInfo.setUpdateTime(msg.getData().getString("updateTime"));
        versionInfo.setVersionName(msg.getData().getString("versionName"));
    }
}
