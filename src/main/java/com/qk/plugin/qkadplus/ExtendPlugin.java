/*
 * Handles extended-function calls by type. Type 1 forwards a custom event's code and params to
 * ADP's behavior method. Type 10088 initializes ADP with a callback string from JSON, then sends
 * the default activation when two-level activation is off. Other types are only logged.
 */
package com.qk.plugin.qkadplus;

import android.app.Activity;
import android.util.Log;

import com.sylaro.adplus.ADP;
import com.zenlenix.plugin.IPlugin;

import org.json.JSONObject;

/**
 * 扩展接口插件
 *
 */
public class ExtendPlugin implements IPlugin {
    @Override
    public void callPlugin(Object... params) {
        Log.d(Manager.TAG, "call ExtendPlugin");
        Activity activity  = (Activity) params[0];
        // The unboxing cast throws if params[1] is not an Integer. That happens outside the try
        // below, so such an error is not caught here.
        int funcType = (Integer) params[1];
        Log.d(Manager.TAG, "call ExtendPlugin " + funcType);

       try {
           if(funcType == 1){
               // params[2] is expected to be an Object[] whose first element carries the payload.
               JSONObject  eventJson = (JSONObject) ((Object[]) params[2])[0];
               String eventCode = eventJson.getString("event_code");
               String eventParams = eventJson.getString("event_params");
               ADP.getInstance().behavior("",eventCode,eventParams);
           }else if(funcType == 10088){
               String json = (String)((Object[])params[2])[0];
               // A null or empty string is only logged. JSON without a "callback" key is silently
               // skipped and leaves isInited unchanged.
               if(json!=null && ! json.equals("")){
                   JSONObject obj=new JSONObject(json);
                   if(obj.has("callback")){
                       Log.d(Manager.TAG, "call ExtendPlugin INIT_SUCCESS： " + obj.getString("callback"));
                       Log.i(Manager.TAG, "调用QuickADPlus初始化接口");
                       ParamsUtils.isInited = true;
                       ADP.getInstance().init(activity, ParamsUtils.PRODUCT_CODE,obj.getString("callback"),false);
                       if(ParamsUtils.isTwoLevelActive.equals("false")){
                           Log.i(Manager.TAG, "调用QuickADPlus 初始化激活接口");
                           ADP.getInstance().active("0","0","0");
                       }
                   }
               }else {
                   Log.d(Manager.TAG, "call ExtendPlugin "+funcType+"   json is null");
               }
           }
       }catch (Exception e){
           Log.e(Manager.TAG, "call ExtendPlugin Exception: " + e.toString());
           e.printStackTrace();
       }

    }
}
