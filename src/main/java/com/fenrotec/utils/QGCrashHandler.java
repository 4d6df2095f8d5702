/*
 * Installs a process-wide handler for uncaught exceptions that reports each crash to a server and
 * then passes the crash on. initCrashHandler must run first. It stores the context used for the
 * network and device lookups, and it remembers whichever default handler was installed before.
 * When a thread dies, uncaughtException starts a worker thread. That thread builds the stack-trace
 * text with getCrashString, posts it through postCrash, and then hands the exception to the
 * remembered handler.
 */
package com.fenrotec.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fenrotec.QGManager;
import com.fenrotec.constant.Constant;
import com.fenrotec.manager.DataManager;
import com.fenrotec.net.HttpRequest;
import com.fenrotec.net.QGParameter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class QGCrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "quickgame_crash";

    private Context mContext;
    //用来存储设备信息和异常信息
    private Map<String, String> infos = new HashMap<>();
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static QGCrashHandler instance;

    private QGCrashHandler() {
    }

    /**
     * Lazily creates the single shared handler on the first call; later calls return that same
     * object.
     */
    public static QGCrashHandler getInstance() {
        if (instance == null) {
            instance = new QGCrashHandler();
        }
        return instance;
    }

    public void initCrashHandler(Context applicationContext) {
        mContext = applicationContext;
        // The previous handler is saved before being replaced, so that after reporting the crash
        // can still reach it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        Log.e(TAG, "uncaughtException ex :" + e.getMessage());
        if (e != null) {
            // The report and the delegation run on a new thread in that order, so the previous
            // handler is reached only after postCrash returns.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    postCrash(mContext,e);
                    mDefaultHandler.uncaughtException(t, e);
                }
            };
            new Thread(runnable).start();
        }
    }

    /**
     * Writes the full stack trace, then walks getCause() and writes each cause's trace again, so
     * nested causes can appear more than once in the result. Closing the PrintWriter flushes
     * everything into the StringWriter.
     */
    public String getCrashString(Throwable ex) throws IOException {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // 循环取出Cause
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        return writer.toString();
    }

    /**
     * 收集错误信息并发送错误报告
     *
     * @param ex
     */
    private void postCrash(Context context,Throwable ex) {
        try {
            Log.e(TAG, "start post ex ");
            String crashtrace;
            // Traces longer than 3000 characters are cut to their first 2998. A 3500-character
            // trace becomes 2998 characters, while one of exactly 3000 is sent whole.
            if (getCrashString(ex).length()>3000) {
                crashtrace = getCrashString(ex).substring(0,2998);
            } else {
                crashtrace =  getCrashString(ex);
            }

            QGParameter parameter = new QGParameter(context);
            String params = parameter.addParameter(
                    "sdkVersion", 588)
                    .addParameter("gameVersion", Constant.VERSION_CODE)
                    .addParameter("uid", QGManager.getUID())
                    .addParameter("netType", QGSdkUtils.getNetworkType(mContext))
                    .addParameter("device_id", QGSdkUtils.getDeviceID(mContext))
                    .addParameter("deviceName", Build.MODEL)
                    .addParameter("osVersion", Build.VERSION.SDK_INT)
                    .addParameter("crashName", ex.getMessage())
                    .addParameter("crashTarce", crashtrace)
                    .create();

            HttpRequest<String> httpRequest = new HttpRequest<String>() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, " post cancle status: " + data);
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.e(TAG, "post failed message: " + msg);
                }
            }.addParameter(params).post().setUrl(Constant.HOST + "/v1/system/crashReport");
            // Any failure while building or sending the report is caught below and only logged, so
            // the caller's delegation to the previous handler still follows.
            DataManager.getInstance().requestHttp(httpRequest);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, " post exed: " + e.toString());
        }
    }

}
