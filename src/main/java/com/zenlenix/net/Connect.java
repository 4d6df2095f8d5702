/*
 * Runs the SDK's asynchronous server calls on newly started threads and posts their results to the
 * main thread. A login check stores the user, notifies plugins and then the login or
 * switch-account notifier. A payment reports the server order id or a failure, while role, scene,
 * chat and event reports only log their outcome. uploadExLog keeps its thread so the crash handler
 * can wait through awaitExLogUpload. extramsNetApi instead runs on the caller's thread, and one
 * apiClient serves all calls.
 */
package com.zenlenix.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenlenix.User;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.LevelNode;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.ex.ExUtils;
import com.zenlenix.notifier.LoginNotifier;
import com.zenlenix.notifier.PayNotifier;
import com.zenlenix.notifier.ResultCallback;
import com.zenlenix.notifier.SwitchAccountNotifier;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.plugin.PluginStatus;
import com.zenlenix.utility.ByteEncoder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SDK服务端接口调用：请求在工作线程执行，结果回到主线程
 */
public class Connect {
    private static final String TAG = "BaseLib.Connect";
    private static Connect instance = null;
    private ApiClient apiClient = new ApiClient();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 最近一次上传异常日志的工作线程
    private Thread exLogWorker = null;

    public static Connect getInstance() {
        if (instance == null) {
            instance = new Connect();
        }
        return instance;
    }

    /**
     * Starts a fresh thread for each call, with no pool or limit, and returns it so uploadExLog
     * can keep a handle to join.
     */
    private Thread runOnWorker(Runnable runnable) {
        Thread worker = new Thread(runnable);
        worker.start();
        return worker;
    }

    private void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 加载服务器列表
     */
    public void init() {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                apiClient.loadServers();
            }
        });
    }

    /**
     * 登录前清除上一个用户
     */
    public void prepareLogin() {
        // Clearing before the request means a failed check leaves no user logged in, rather than
        // the previous one.
        User.getInstance().setUserInfo(null);
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        // Passes null for the switch notifier, so only loginNotifier hears the result; the
        // overload below does the reverse.
        checkLogin(activity, userInfo, notifier, null);
    }

    public void login(Activity activity, UserInfo userInfo, SwitchAccountNotifier notifier) {
        checkLogin(activity, userInfo, null, notifier);
    }

    // 服务端登录校验，成功后保存用户并通知插件
    private void checkLogin(final Activity activity, final UserInfo userInfo,
                            final LoginNotifier loginNotifier, final SwitchAccountNotifier switchNotifier) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                String message;
                String trace = "";
                try {
                    // userInfo must be non-null, because its uid, name and token are read on the
                    // worker thread.
                    ApiResult<JSONObject> result = apiClient.checkLogin(activity, userInfo.getUID(),
                            userInfo.getUserName(), userInfo.getToken());
                    if (result.getResult()) {
                        JSONObject data = result.getData();
                        // Set on the worker thread before the main-thread post, so the notifiers
                        // receive userInfo with isQGPay already updated; missing data or a missing
                        // field gives false.
                        userInfo.setIsQGPay(data != null && data.optBoolean("isQGPay"));
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // The order is: store the user, dispatch AFTER_LOGIN with
                                // LOGIN_SUCCESS to plugins, then call the notifiers. Plugins and
                                // notifiers therefore already see this user as current.
                                User.getInstance().setUserInfo(userInfo);
                                PluginManager.getInstance().dispatch(PluginNode.AFTER_LOGIN, activity,
                                        PluginStatus.LOGIN_SUCCESS, userInfo);
                                if (loginNotifier != null) {
                                    loginNotifier.onSuccess(userInfo);
                                }
                                if (switchNotifier != null) {
                                    switchNotifier.onSuccess(userInfo);
                                }
                            }
                        });
                        // Returning here keeps the failure callback below from also firing.
                        return;
                    }
                    message = result.getError();
                    // The trace is the server's error id as text; for example, an error with id
                    // 1001 gives "1001". After an exception, the trace stays empty.
                    trace = String.valueOf(result.getErrorCode());
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                    // Any exception ends up here with its message prefixed, including a
                    // JSONException from parsing and a ClassCastException when data is not a JSON
                    // object.
                    message = "登录校验失败: " + e.getMessage();
                }
                // Copied into final locals because message is assigned in two branches, and an
                // anonymous class can only capture final or effectively final variables.
                final String failMessage = message;
                final String failTrace = trace;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (loginNotifier != null) {
                            loginNotifier.onFailed(failMessage, failTrace);
                        }
                        if (switchNotifier != null) {
                            switchNotifier.onFailed(failMessage, failTrace);
                        }
                    }
                });
            }
        });
    }

    /**
     * 服务端下单
     */
    public void pay(final Activity activity, final String uid, final String userName, final String token,
                    final OrderInfo orderInfo, final GameRoleInfo roleInfo, final String extraParams,
                    final PayNotifier notifier) {
        // The notifier is called on the main thread without a null check, so callers pass a
        // non-null one.
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                String message;
                String trace = "";
                try {
                    ApiResult<JSONObject> result = apiClient.payOrder(activity, uid, userName, token,
                            orderInfo, roleInfo, extraParams);
                    if (result.getResult()) {
                        // The server order id is taken from the "order_id" field of the data; it
                        // is empty when data is null or has no such key.
                        final String orderId = result.getData() == null ? "" : result.getData().optString("order_id");
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // The extraParams sent to the server are passed back unchanged as
                                // the third argument.
                                notifier.onSuccess(orderId, orderInfo.getCpOrderID(), extraParams);
                            }
                        });
                        return;
                    }
                    message = result.getError();
                    trace = String.valueOf(result.getErrorCode());
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                    message = "下单失败: " + e.getMessage();
                }
                final String failMessage = message;
                final String failTrace = trace;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A failure reports the game's order id together with the server message
                        // and the error id text.
                        notifier.onFailed(orderInfo.getCpOrderID(), failMessage, failTrace);
                    }
                });
            }
        });
    }

    public void updateRoleInfo(final Activity activity, final UserInfo userInfo, final GameRoleInfo roleInfo) {
        // Nothing is reported back to the caller: the result only goes to the log, and exceptions
        // are printed and swallowed.
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiResult<JSONObject> result = apiClient.updateRoleInfo(activity, userInfo.getUID(),
                            userInfo.getUserName(), roleInfo);
                    Log.d(TAG, "updateRoleInfo result = " + result.getResult());
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    /**
     * 上报游戏场景
     */
    public void gameScenario(Context ctx, final String uid, final String userName, final GameRoleInfo roleInfo,
                             final String sceneName, final LevelNode type, final String desc) {
        // Same pattern as updateRoleInfo: the server's answer is only logged.
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "gameScenario result = " + apiClient.reportScene(uid, userName, roleInfo, sceneName, type, desc).getResult());
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    /**
     * 上报聊天内容
     */
    public void chatFilter(Context ctx, final String uid, final String userName, final GameRoleInfo roleInfo, final String message) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "chatFilter result = " + apiClient.reportMessage(uid, userName, roleInfo, message).getResult());
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    /**
     * 上报节点事件
     */
    public void uploadNode(Activity activity, final String eventCode, String eventParams) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only eventCode is sent; the outcome is logged, and any exception is printed
                    // and swallowed.
                    Log.d(TAG, "uploadNode result = " + apiClient.reportEvent(eventCode).getResult());
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
            }
        });
    }

    /**
     * 上传异常日志
     */
    public void uploadExLog(final Context ctx, String uid, String userName, String appId, String roleName,
                            String eType, String eTrace, String crashNode, String isCrash,
                            final ResultCallback callback) {
        // Parameters are built on the calling thread, so a null eTrace throws NullPointerException
        // here, before any thread starts.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("user_name", userName);
        params.put("appId", appId);
        params.put("roleName", roleName);
        params.put("eType", eType);
        // The trace is sent as its bytes in the platform default charset, passed through
        // ByteEncoder, rather than as raw text.
        params.put("eTrace", ByteEncoder.encode(eTrace.getBytes()));
        params.put("crashNode", crashNode);
        params.put("isCrash", isCrash);
        // Each call replaces exLogWorker, so awaitExLogUpload waits only for the latest upload and
        // not for earlier ones still running.
        exLogWorker = runOnWorker(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // A failed result and an exception both count as not uploaded.
                    success = apiClient.postJson(ctx, "/v2/users/postCrashData", params).getResult();
                } catch (Exception e) {
                    ExUtils.printThrowableInfo(e);
                }
                final boolean uploaded = success;
                // The callback runs on the main thread. The worker ends right after posting it, so
                // joining the worker does not wait for the callback itself.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (uploaded) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * 等待最近一次异常日志发到服务端(崩溃时主线程的 looper 可能已不再运行，不等待主线程上的结果)
     */
    public void awaitExLogUpload() throws InterruptedException {
        // Reads the field once, so the join targets a single thread even if another upload
        // replaces the field meanwhile. It returns at once when no upload has started or the
        // thread has already ended.
        Thread worker = exLogWorker;
        if (worker != null) {
            worker.join();
        }
    }

    /**
     * 同步调用服务端接口(插件使用)
     */
    public ApiResult<JSONObject> extramsNetApi(Context ctx, String uri, HashMap<String, Object> params) throws Exception {
        // Runs synchronously on the caller's thread and throws on failure, rather than reporting
        // through callbacks.
        return apiClient.postJson(ctx, uri, params);
    }
}
