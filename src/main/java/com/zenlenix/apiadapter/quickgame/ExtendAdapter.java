/*
 * Answers channel-specific requests chosen by an integer funcType code. callFunction maps codes 0
 * and 201 to 209 onto QGManager queries or actions and returns the result as a string. That string
 * is "" when the code is not handled, "1"/"0" for yes/no answers, JSON for login extras, or
 * "exception" when a guarded call throws. callFunctionWithParams only handles code 208, which
 * opens a web view for a uid. callFunctionWithParamsCallBack only handles the real-name code: it
 * reports age and verification status, copies them into the shared User info and calls a plugin.
 * isFunctionSupported accepts exactly the codes listed there.
 */
package com.zenlenix.apiadapter.quickgame;

import android.app.Activity;
import android.util.Log;

import com.zenlenix.BaseCallBack;
import com.zenlenix.Extend;
import com.zenlenix.FuncType;
import com.zenlenix.User;
import com.zenlenix.apiadapter.IExtendAdapter;
import com.fenrotec.QGManager;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.manager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * The tag is copied from ActivityAdapter once, when the single instance is created.
     */
    private String logTag = ActivityAdapter.logTag;

    /**
     * The holder class creates the single instance the first time getInstance touches it.
     */
    static class AdapterHolder {
        static ExtendAdapter instance = new ExtendAdapter();

        private AdapterHolder() {
        }
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }
    /**
     * @apiNote 执行某些渠道的非通用接口
     * @param activity activity
     * @param funcType 渠道API调用类型
     * @return 返回的参数字符串
     */
    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(logTag, "callFunction: " + funcType);
        // This value is returned unchanged for any code not matched below. It is also returned for
        // 203 when showFloat succeeds, since that branch only sets a result on failure.
        String result = "";

        // Codes are tested in order. Each branch catches its own exceptions and returns
        // "exception" instead of throwing, except 0 and 201, which have no guard.
        if (funcType == 0) { //渠道id
            result = QGManager.getChannelId();
        } else if (funcType == 201) { //是否游客模式
            result = QGManager.isGuest() ? "1" : "0";
        } else if (funcType == 202) { //登录扩展信息
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", QGManager.getExtInfo().getOauthType());
                // An empty OAuth id makes both open_id and access_token -1. For example, type 2
                // with id "" gives {"type":2,"open_id":-1,"access_token":-1}.
                if (QGManager.getExtInfo().getOauthId().equals("")) {
                    jsonObject.put("open_id", -1);
                    jsonObject.put("access_token", -1);
                } else {
                    jsonObject.put("open_id", QGManager.getExtInfo().getOauthId());
                    jsonObject.put("access_token", QGManager.getExtInfo().getAccess_token());
                }
                result = jsonObject.toString();
            } catch (Exception e) {
                // If building the JSON throws, this fixed object with every field set to -1 is
                // returned instead.
                result = "{\"type\":-1,\"open_id\":-1,\"access_token\":-1}";
                e.printStackTrace();
            }
        } else if (funcType == 203) { //显示悬浮球
            try {
                QGManager.showFloat(true);
            } catch (Exception e) {
                e.printStackTrace();
                result = "exception";
            }
        } else if (funcType == 204) { //账号类型
            try {
                result = QGManager.getLoginType();
            } catch (Exception e) {
                e.printStackTrace();
                result = "exception";
            }
        } else if (funcType == 205) { //是否绑定手机
            try {
                result = QGManager.isBindPhone() ? "1" : "0";
            } catch (Exception e) {
                e.printStackTrace();
                result = "exception";
            }
        } else if (funcType == 206) { //跳转taptap升级
            try {
                QGManager.launchTapTapUpdate(activity);
                result = "1";
            } catch (Exception e) {
                e.printStackTrace();
                result = "exception";
            }
        } else if (funcType == 207) { //跳转taptap
            try {
                QGManager.launchTapTapCom(activity);
                result = "1";
            } catch (Exception e) {
                e.printStackTrace();
                result = "exception";
            }
        } else if (funcType == 208) { //是否是新用户
            try {
                // The user record is read from DataManager under the "userInfo" key. A missing
                // record counts as not new and gives "0". Only an isNewUser value of 1 gives "1".
                QGUserInfo qgUserInfo = (QGUserInfo) DataManager.getInstance().getData("userInfo");
                if (qgUserInfo != null && qgUserInfo.getUserdata().getIsNewUser() == 1) {
                    result = "1";
                } else {
                    result = "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "exception";
            }
        } else if (funcType == 209) { //打开用户中心
            try {
                QGManager.showUserCenter(activity);
                result = "1";
            } catch (Exception e) {
                e.printStackTrace();
                result = "exception";
            }
        }

        return result;
    }

    /**
     * @apiNote 执行某些渠道的非通用接口
     * @param activity activity
     * @param funcType 渠道API调用类型
     * @param params   可变参数
     */
    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        // Code 208 here means something different from callFunction's 208. params[0] must be the
        // uid String, and an empty uid opens nothing.
        if(funcType == 208) {
            String uid = (String) params[0];
            if(!uid.isEmpty()) {
                QGManager.launchWebView(activity, uid);
            }
        }
    }

    /**
     * @apiNote 执行某些渠道的非通用接口
     * @param activity activity
     * @param funcType 渠道API调用类型
     * @param callBack 接口投掷对象
     * @param params   可变参数
     */
    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, final BaseCallBack callBack,
                                               Object... params) {
        Log.d(logTag, "callFunctionWithParamsCallBack funcType===" + funcType);

        if(funcType == FuncType.REAL_NAME_REGISTER) {
            JSONObject jsonObject = new JSONObject();
            boolean isRealName = QGManager.getRealName(); // 是否实名验证
            // The uid is "" when UserAdapter has no user info. If any put throws a JSONException,
            // it is ignored and the callback gets whatever fields were already added.
            try {
                // 未登录时没有用户，uid 为空
                jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity) == null ? "" : UserAdapter.getInstance().getUserInfo(activity).getUID());
                jsonObject.put("age", "" + QGManager.getAge());
                jsonObject.put("realName", isRealName);
                jsonObject.put("resumeGame", true);
                jsonObject.put("other", "");
            } catch (JSONException e) {

            }

            // Nothing is reported, stored or sent to the plugin unless a callback is given, even
            // though the JSON has already been built.
            if(callBack != null) {
                callBack.onSuccess(jsonObject);

                // Age and verification status are stored as strings, for example age 18 becomes
                // "18" and true becomes "true". This only happens when the shared User already
                // holds user info.
                if (User.getInstance().getUserInfo() != null) {
                    User.getInstance().getUserInfo().setAge("" + QGManager.getAge());
                    User.getInstance().getUserInfo().setRealName(String.valueOf(isRealName));
                }

                Log.d(logTag, "callChannelRealName" + funcType);
                // The plugin is only called when UserAdapter reports user info for this activity.
                // Otherwise an error is logged.
                if (UserAdapter.getInstance().getUserInfo(activity) != null) {
                    Extend.getInstance().callPlugin(activity,
                            10086, User.getInstance().getUserInfo());
                } else {
                    Log.e(logTag, "callChannelRealName erro: UserInfo is null");
                }
            }
        }
    }

    /**
     * @apiNote 是否支持该功能
     * @param funcType 渠道API调用类型
     * @return true/false
     */
    @Override
    public boolean isFunctionSupported(int funcType) {
        // These must match the codes handled above. REAL_NAME_REGISTER is served only through
        // callFunctionWithParamsCallBack, and 208 is served by both callFunction and
        // callFunctionWithParams.
        if(funcType == FuncType.REAL_NAME_REGISTER || funcType == 0 ||
                funcType == 201 || funcType == 202 ||
                funcType == 203 || funcType == 204 ||
                funcType == 205 || funcType == 206 ||
                funcType == 207 || funcType == 208 ||
                funcType == 209) {
            return true;
        }

        return false;
    }
}
