/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it reports
 * through ExCollector, waits for Connect's latest exception-log upload thread to finish, and then
 * passes the exception to the handler that was installed before.
 */
package com.zenlenix.ex;

import android.content.Context;
import android.util.Log;

import com.zenlenix.net.Connect;

/**
 * 未捕获异常处理：上报到 ExCollector，日志发到服务端后交给原来的处理器
 */
public class ExHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "BaseLib ExH";
    private static ExHandler instance = null;
    /**
     * Captured by init; when it is null, nothing runs after the report and the wait.
     */
    private Thread.UncaughtExceptionHandler previousHandler = null;

    public static ExHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ExHandler();
        }
        return instance;
    }

    public void init() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Until init runs, the runtime never calls uncaughtException on this object.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaughtException: " + ex);
        ExCollector.reportError(ex, ExNode.UNCERTAIN);
        try {
            // Holds the crashing thread so that the previous handler, which may end the process,
            // only runs after the upload thread has finished.
            Connect.getInstance().awaitExLogUpload();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, but the exception is still forwarded below.
            Log.e(TAG, "awaitExLogUpload interrupted");
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
