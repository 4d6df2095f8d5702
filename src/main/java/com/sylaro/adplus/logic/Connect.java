/*
 * Wraps each QuickADPlus API call in a task for a single daemon worker thread, so requests run one
 * at a time in the order they were submitted and results are only logged. Public methods return at
 * once without waiting for the network. Init also records whether it failed. NetworkReceiver reads
 * that flag to decide whether to queue init again when the network comes back.
 */
package com.sylaro.adplus.logic;

import android.util.Log;

import com.zenlenix.net.ApiResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * QuickADPlus 接口调用：所有请求按调用顺序在同一个工作线程中执行
 */
public class Connect {

    private static final String TAG = "adp";
    private static Connect instance;

    private final ApiRequest apiRequest = new ApiRequest();
    /**
     * A single thread keeps requests strictly in order, for example account before role before
     * pay. The daemon flag means a pending queue does not keep the JVM alive at exit.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "adp-connect");
            thread.setDaemon(true);
            return thread;
        }
    });
    // 上次初始化是否失败（网络恢复后由NetworkReceiver重试）
    private volatile boolean initFailed = false;

    private Connect() {
    }

    public static Connect getInstance() {
        if (instance == null) {
            synchronized (Connect.class) {
                if (instance == null) {
                    instance = new Connect();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private so that only NetworkReceiver, in the same package, checks the flag.
     */
    boolean isInitFailed() {
        return initFailed;
    }

    /**
     * The flag is cleared before the request is queued. While a retry is waiting or running,
     * isInitFailed returns false, so further network broadcasts do not queue duplicate inits.
     */
    public void init() {
        initFailed = false;
        execute("init", new Callable<ApiResult<JSONObject>>() {
            @Override
            public ApiResult<JSONObject> call() throws Exception {
                ApiResult<JSONObject> result = null;
                try {
                    result = apiRequest.init();
                    return result;
                } finally {
                    // Runs even when apiRequest.init throws. The result then stays null and the
                    // flag is set to true, so a thrown error counts as a failure just like an
                    // unsuccessful result.
                    initFailed = result == null || !result.getResult();
                }
            }
        });
    }

    /**
     * The uid and username are captured as final values when the task is created, so later changes
     * by the caller do not affect a queued request.
     */
    public void account(final String uid, final String username) {
        execute("account", new Callable<ApiResult<JSONObject>>() {
            @Override
            public ApiResult<JSONObject> call() throws Exception {
                return apiRequest.account(uid, username);
            }
        });
    }

    public void role(final String uid, final String username, final String roleId, final String roleName, final String roleServer,
                     final String roleLevel, final String roleVip, final String roleBalance) {
        execute("role", new Callable<ApiResult<JSONObject>>() {
            @Override
            public ApiResult<JSONObject> call() throws Exception {
                return apiRequest.role(uid, username, roleId, roleName, roleServer, roleLevel, roleVip, roleBalance);
            }
        });
    }

    /**
     * The amount is sent as a float. Currency is passed through unchanged.
     */
    public void pay(final String uid, final String username, final String roleId, final String uniqueOrder, final String goodsId,
                    final String goodsSubject, final float amount, final String currency) {
        execute("pay", new Callable<ApiResult<JSONObject>>() {
            @Override
            public ApiResult<JSONObject> call() throws Exception {
                return apiRequest.pay(uid, username, roleId, uniqueOrder, goodsId, goodsSubject, amount, currency);
            }
        });
    }

    public void activation(final String uid, final String username, final String roleId) {
        execute("activation", new Callable<ApiResult<JSONObject>>() {
            @Override
            public ApiResult<JSONObject> call() throws Exception {
                return apiRequest.activation(uid, username, roleId);
            }
        });
    }

    public void setEvent(final String uid, final String username, final String roleId, final String eventCode, final String eventParams) {
        execute("setEvent", new Callable<ApiResult<JSONObject>>() {
            @Override
            public ApiResult<JSONObject> call() throws Exception {
                return apiRequest.setEvent(uid, username, roleId, eventCode, eventParams);
            }
        });
    }

    public void behavior(final String uid, final String eventCode, final String eventParams) {
        execute("behavior", new Callable<ApiResult<JSONObject>>() {
            @Override
            public ApiResult<JSONObject> call() throws Exception {
                return apiRequest.behavior(uid, eventCode, eventParams);
            }
        });
    }

    // 在工作线程中执行请求并打印结果
    private void execute(final String name, final Callable<ApiResult<JSONObject>> request) {
        // Each task catches every exception itself, so one failing request does not stop the
        // worker, and later queued requests still run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiResult<JSONObject> result = request.call();
                    // A request that returns null causes an exception here. The catch below logs
                    // it as an error instead of a failure.
                    if (result.getResult()) {
                        Log.d(TAG, name + " success: " + result.getData());
                    } else {
                        Log.e(TAG, name + " failed: " + result.getError());
                    }
                } catch (Exception e) {
                    Log.e(TAG, name + " error: " + e.toString());
                }
            }
        });
    }
}
