/*
 * Lazily created singleton that routes the game's extension requests to the channel adapter and
 * the plugin manager. Function calls first notify plugins at the AT_CALL_EXTEND_FUNCTION node and
 * then pass to the adapter's extend object. Plugin calls and ad calls go to PluginManager only.
 * Config, channel, device and OAID lookups read from AppConfig or DeviceInfo; the device and OAID
 * lookups return an empty string when they throw.
 */
package com.zenlenix;

import android.app.Activity;
import android.util.Log;

import com.zenlenix.apiadapter.IAdapterFactory;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.net.Connect;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.utility.AppConfig;
import com.zenlenix.utility.AdapterFactoryProvider;
import com.zenlenix.utility.DeviceInfo;

public class Extend {
    private static Extend instance = null;
    /**
     * Fetched once in the constructor and kept for the life of the singleton.
     */
    private IAdapterFactory adapterFactory = null;

    private Extend() {
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    /**
     * Built on the first call; later calls return that same object.
     */
    public static Extend getInstance() {
        if (instance == null)
            instance = new Extend();
        return instance;
    }

    public void callAD(Activity activity, int adcode, String position, BaseCallBack callBack, Object... params) {
        Log.d("BaseLib3", "callPlugin  funcType : " + adcode);
        PluginManager.getInstance().callAD(activity, PluginNode.CALL_AD, adcode, position, callBack, params);
    }

    /**
     * Any exception from DeviceInfo is logged, and an empty string is returned instead.
     */
    public String getDeviceID(Activity activity) {
        try {
            return DeviceInfo.getInstance(activity).getDeviceId();
        } catch (Exception exception) {
            Log.e("quick",
                    "getDeviceID erro" + exception.toString());
        }
        return "";
    }

    public String getExtrasConfig(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }

    public String getOAID(Activity activity) {
        try {
            return AppConfig.getInstance().getOaid();
        } catch (Exception exception) {
            Log.e("quick",
                    "getOaid erro" + exception.toString());
        }
        return "";
    }

    public int getChannelType() { return AppConfig.getInstance().getCheckChannelType();
    }

    /**
     * Uses parent_channelcode from config when it is not empty, and AppConfig's channel type
     * otherwise. For example, "12" gives 12. A value that is not numeric makes parseInt throw
     * NumberFormatException.
     */
    public int getParentChannelType() { String channelCode = AppConfig.getInstance().
            getConfigValue("parent_channelcode"); if (channelCode.equals(""))
        return AppConfig.getInstance().getChannelType(); else
        return Integer.parseInt(channelCode); }

    /**
     * REAL_NAME_REGISTER (105) is reported as supported without asking the adapter; the adapter
     * answers for every other type.
     */
    public boolean isFunctionSupported(int funcType) {
        if (funcType != FuncType.REAL_NAME_REGISTER) {
            return adapterFactory.adtExtend().isFunctionSupported(funcType);
        } else return true;
    }

    /**
     * Plugins see the call before the adapter runs it, and the string returned is the adapter's.
     */
    public String callFunction(Activity activity, int funcType) {
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType);
        return adapterFactory.adtExtend().callFunction(activity, funcType);
    }

    public void callFunctionWithParams(Activity activity, int funcType, Object... objects) {
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, objects);
        adapterFactory.adtExtend().callFunctionWithParams(activity, funcType, objects);
    }

    /**
     * For real-name registration, plugins are also given the current user info under function type
     * 10087 before the adapter is called.
     */
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... objects) {
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, objects);
        if (funcType == FuncType.REAL_NAME_REGISTER) {
            UserInfo userInfo = User.getInstance().getUserInfo();
            PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, 10087, new Object[]{userInfo});
        }
        adapterFactory.adtExtend().callFunctionWithParamsCallBack(activity, funcType, callBack, objects);
    }

    public void callPlugin(Activity activity, int funcType, Object... objects) {
        Log.d("BaseLib1", "callPlugin  funcType : " + funcType);
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, objects);
    }

    /**
     * Only plugins handle this call; the adapter is not involved, and the callback goes to
     * PluginManager.
     */
    public void callPlugin(Activity activity, int funcType, BaseCallBack callBack, Object... objects) {
        Log.d("BaseLib2", "callPlugin  funcType : " + funcType);
        PluginManager.getInstance().callPluginWithCallBack(PluginNode.AT_CALL_EXTEND_FUNCTION, callBack, activity, funcType, objects);
    }

    /**
     * Same as the callback overload of callPlugin apart from its log tag.
     */
    public void callPluginAD(Activity activity, int funcType, BaseCallBack callBack, Object... objects) {
        Log.d("BaseLib3", "callPlugin  funcType : " + funcType);
        PluginManager.getInstance().callPluginWithCallBack(PluginNode.AT_CALL_EXTEND_FUNCTION, callBack, activity, funcType, objects);
    }

    /**
     * A failure is logged and swallowed, so the caller gets no error.
     */
    public void uploadNode(Activity activity, String eventCode, String eventParams) {
        try {
            Connect.getInstance().uploadNode(activity, eventCode, eventParams);
        } catch (Exception exception) {
            Log.e("BaseLib",
                    "uploadNode ex:" + exception.toString());
        }
    }

}
