/*
 * Collects exceptions into an in-memory queue and uploads them one at a time. init must first
 * store a Context, because reportError and uploadExLog return early while it is null. reportError
 * builds an ExLogInfo from the throwable, the current user and the static roleName, then queues
 * it. If no upload is running, it starts one. Each successful upload moves uploadIndex on and
 * sends the next entry, while a failure stops the chain, so the next report resumes at the same
 * entry. All of this state is static and shared.
 */
package com.zenlenix.ex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.User;
import com.zenlenix.entity.ExLogInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.net.Connect;
import com.zenlenix.notifier.ResultCallback;
import com.zenlenix.utility.Logger;

import java.util.ArrayList;

/**
 * @Description 异常上传
 */
public class ExCollector {

    private static final String TAG = "BaseLib ExC";

    // 5分钟
    public final static int INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Set by the first init with a non-null Context; reports made while it is null are dropped.
     */
    static Context context = null;

    private static boolean initialized = false;

    /**
     * Entries are appended and never removed; uploadIndex marks how far uploading has got.
     */
    static ArrayList<ExLogInfo> pendingLogs = new ArrayList<>();

    public static long lastReportTime = 0;

    /**
     * Position of the next entry to send. Example: with 3 queued logs and index 1, log 0 has been
     * accepted and log 1 is next or in flight.
     */
    static int uploadIndex = 0;

    // 是否有日志正在上传
    static boolean uploading = false;

    public static String appId = "";

    public static String appVersion = "";

    /**
     * Its value at report time is copied into each new log.
     */
    public static String roleName = "";

    public static String roleId = "";

    public static void prepare() {
	}

    /**
     * 初始化
     *
     * @param ctx
     */
    public static void init(Context ctx) {
        try {
            // Returning before initialized is set lets a later call with a real Context still
            // initialize.
            if (ctx == null) {
                Log.e(TAG, "=>ExCollector init context is null");
                return;
            }
            if (initialized)
                return;
            context = ctx;
            ExHandler exHandler = ExHandler.getInstance(ctx);
            if (exHandler != null) {
                exHandler.init();
            } else {
                Log.e(TAG, "=>ExCollector init exHandler is null");
            }
            // Set even when no handler was obtained, so a later init call will not try again.
            initialized = true;
        } catch (Exception e) {
            Log.e(TAG, "=>ExCollector init Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
        }
    }

    /**
     * node's toString gives its numeric code, e.g. ExNode.PAY yields "3". A null node or ex throws
     * inside the try and is only logged, so nothing is queued.
     */
    public static void reportError(Throwable ex, ExNode node) {
        try {
            Logger.log(TAG, "=>reportError");
            if (context == null) {
                Logger.log(TAG, "=>reportError...return");
                return;
            }

            String crashNode = node.toString();

            UserInfo userInfo = User.getInstance().getUserInfo();
            Logger.log(TAG, "=>reportError...crashNode:" + crashNode);

            String uid = "";
            String userName = "";

            // Missing user info, or an empty id or name, leaves the empty-string fallback in
            // place.
            if (userInfo != null) {
                if (userInfo.getUID() != null && !TextUtils.isEmpty(userInfo.getUID()))
                    uid = userInfo.getUID();
                if (userInfo.getUserName() != null && !TextUtils.isEmpty(userInfo.getUserName()))
                    userName = userInfo.getUserName();
            }
            Logger.log(TAG, "=>reportError...saveExLog2Internal");
            ExLogInfo exLogInfo = new ExLogInfo();
            exLogInfo.setUid(uid);
            exLogInfo.setUserName(userName);
            exLogInfo.setRoleName(roleName);
            exLogInfo.setEType(ex.getClass().getName());
            exLogInfo.setETrace(Log.getStackTraceString(ex));
            exLogInfo.setCrashNode(crashNode);
            pendingLogs.add(exLogInfo);
            // 没有正在上传的日志时，从队列中第一条未上传的开始上传
            if (!uploading) {
                // The flag is set before sending, so reports arriving during an upload are only
                // queued. Example: after a failure at index 2 with 4 logs, a fifth report restarts
                // at index 2, so the failed log goes before the new ones.
                uploading = true;
                uploadExLog(pendingLogs.get(uploadIndex));
            }
        } catch (Exception e) {
            Log.e(TAG, "=>reportError Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
        }
    }

    /**
     * Passes the static appId, read at send time rather than stored per log; the callback decides
     * whether the chain continues.
     */
    private static void uploadExLog(final ExLogInfo exInfo) {
        try {
            Logger.log(TAG, "=>doExLogUpload");
            if (context == null || exInfo == null) {
                Logger.log(TAG, "=>doExLogUpload...return");
                return;
            }
            Connect.getInstance().uploadExLog(context, exInfo.getUid(), exInfo.getUserName(), appId, exInfo.getRoleName(),
                    exInfo.getEType(), exInfo.getETrace(), exInfo.getCrashNode(), exInfo.getIsCrash(), new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "doExLogUpload...onSuccess");
                            // The index moves only on success, so a failed entry keeps its place.
                            uploadIndex++;
                            // 依次上传队列中的下一条
                            if (uploadIndex <= pendingLogs.size() - 1) {
                                uploadExLog(pendingLogs.get(uploadIndex));
                            } else {
                                uploading = false;
                            }
                        }

                        @Override
                        public void onFailed() {
                            Logger.log(TAG, "doExLogUpload...onFailed");
                            // The flag is cleared without advancing, so the next reportError
                            // resends this same entry first.
                            uploading = false;
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "=>doExLogUpload Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
        }
    }
}
