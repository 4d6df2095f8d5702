/*
 * Supports one extension function, real-name registration, and answers it with stored real-name
 * and age values. Each of the three call entry points checks for FuncType.REAL_NAME_REGISTER and
 * otherwise only logs. submitUserInfo builds a JSON result and hands it to the caller's callback,
 * if there is one. Then, when a user is logged in, it writes realName and age onto that user and
 * forwards the user to Extend.callPlugin. Until setAdultChannel and setAgeChannel are called, the
 * defaults false and -1 are reported.
 */
package com.quicksdk.apiadapter.qkbase;

import android.app.Activity;
import android.util.Log;

import com.zenlenix.BaseCallBack;
import com.zenlenix.Extend;
import com.zenlenix.FuncType;
import com.zenlenix.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied from ActivityAdapter.logTag when the singleton is constructed, so later changes to
     * the tag are not seen here.
     */
    private final String logTag = ActivityAdapter.logTag;

    /**
     * 判断渠道是否实名认证
     */
    private boolean adultChannel = false;

    /**
     * 若游戏非实名渠道，请先填写玩家的真实实名认证年龄
     */
    private int ageChannel = -1;

    public static ExtendAdapter getInstance() {
        return ExtendAdapterHolder.instance;
    }

    @Override
    public void callFunctionWithParams(Activity activity, int type, Object... params) {

        Log.d(logTag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + type);
        if (type == FuncType.REAL_NAME_REGISTER) {
            // No callback is passed, so only the user update and the plugin call can happen.
            submitUserInfo(activity, null);
        }
    }

    /**
     * 调用插件功能
     *
     * @param activity
     * @param type
     * @return
     */
    @Override
    public String callFunction(Activity activity, int type) {

        Log.d(logTag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + type);
        if (type == FuncType.REAL_NAME_REGISTER) {
            submitUserInfo(activity, null);
        }
        // Always returns an empty string, even for the supported type; the result travels through
        // submitUserInfo instead.
        return "";
    }

    /**
     * 检查是否支持该功能
     *
     * @param funcType
     * @return
     */
    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(logTag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcType);
        // Only real-name registration is supported; every other type returns false.
        return funcType == FuncType.REAL_NAME_REGISTER;
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int type, BaseCallBack callBack, Object... params) {

        Log.d(logTag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + type);
        if (type == FuncType.REAL_NAME_REGISTER) {
            submitUserInfo(activity, callBack);
        }
    }

    /**
     * 将实名认证与年龄信息回传给游戏
     *
     * @param activity
     */
    private void submitUserInfo(Activity activity, BaseCallBack callBack) {
        JSONObject json = new JSONObject();
        int age = ageChannel;

        boolean realName = adultChannel;

        try {
            // 未登录时没有用户，uid 为空
            json.put("uid", UserAdapter.getInstance().getUserInfo(activity) == null ? "" : UserAdapter.getInstance().getUserInfo(activity).getUID());
            json.put("age", age);
            json.put("realName", realName);
            // resumeGame is always true and other is always empty, whatever the stored values are.
            json.put("resumeGame", true);
            json.put("other", "");
        } catch (JSONException e) {
        }
        String strJson = json.toString();
        // The callback receives the JSONObject itself; strJson is only logged. For example, with
        // the defaults and no user logged in it holds uid "", age -1 and realName false.
        if (callBack != null) {
            Log.d(logTag, strJson);
            callBack.onSuccess(json);
        }

        // Without a logged-in user there is nothing to update, so the plugin call is skipped; the
        // callback above has already fired by this point.
        if (UserAdapter.getInstance().getUserInfo(activity) == null) {
            return;
        }

        /**
         * 防沉迷回调 realName,age赋值
         */
        UserAdapter.getInstance().getUserInfo(activity).setRealName(realName ? "1" : "0");
        // true maps to "1" and false to "0", and the age becomes its decimal string, so the
        // default -1 becomes "-1".
        UserAdapter.getInstance().getUserInfo(activity).setAge(age + "");

        /**
         * 需要回调前端
         */
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
    }

    /**
     * 设置渠道是否已实名认证
     *
     * @param adult
     */
    public void setAdultChannel(boolean adult) {
        adultChannel = adult;
        Log.d(logTag, "adultChannel=======" + adult);
    }

    /**
     * 若游戏非实名渠道，请先填写玩家的真实实名认证年龄
     *
     * @param age
     */
    public void setAgeChannel(int age) {
        // There is no range check, so any int, including the default -1, is reported as it is.
        ageChannel = age;
        Log.d(logTag, "ageChannel=======" + age);
    }
}
