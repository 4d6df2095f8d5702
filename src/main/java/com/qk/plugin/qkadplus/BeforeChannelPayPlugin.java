/*
 * Before a channel payment, starts a background thread that polls the server's checkpaystatus
 * endpoint for the SDK order number. Once the server reports pay_status "1", it sends the purchase
 * to ADP. It expects params as activity, UserInfo, OrderInfo, GameRoleInfo and the order id
 * string. It does nothing until ParamsUtils.isInited is set.
 */
package com.qk.plugin.qkadplus;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.sylaro.adplus.ADP;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.ex.ExUtils;
import com.zenlenix.net.ApiResult;
import com.zenlenix.net.Connect;
import com.zenlenix.plugin.IPlugin;

import java.util.HashMap;

import org.json.JSONObject;

public class BeforeChannelPayPlugin implements IPlugin {

    /**
     * Written on each call and read by the polling thread at request time, so a later payment call
     * changes which activity an earlier poll uses.
     */
    public Activity mActivity=null;
    private Connect connect = Connect.getInstance();
    Handler handelHandler;

    @Override
    public void callPlugin(Object... params) {

        Log.d(Manager.TAG, "call BeforeChannelPayPlugin");
        // A wrong parameter type or count throws here. The exception is printed and dropped, so no
        // polling starts.
        try {
            if(ParamsUtils.isInited){

                mActivity  = (Activity) params[0];
                OrderInfo orderInfo=(OrderInfo) params[2];
                GameRoleInfo gameRoleInfo=(GameRoleInfo) params[3];
                UserInfo userInfo=(UserInfo)params[1];
                String sdkOrderID = (String) params[4];

                callPaySuccessForFiveTimes(userInfo,gameRoleInfo,orderInfo,sdkOrderID);
            }
        } catch (Exception ignor) {
            ignor.printStackTrace();
        }
    }

    /**
     * Polls for up to seven attempts on its own thread, so callPlugin returns right away. A
     * network error, an API error or a missing pay_status key each count as a failed attempt.
     */
    private void callPaySuccessForFiveTimes(final  UserInfo userInfo,final GameRoleInfo gameRoleInfo
            ,final  OrderInfo orderInfo,final String sdkOrderID){


        Thread callbackT = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(Manager.TAG , "订单号：" + sdkOrderID);

                // i runs from 0 to 6, giving seven attempts. Setting i to 999 on success ends the
                // loop at once.
                for (int i = 0; i < 6 + 1; i++) {
                    try {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("order_no", sdkOrderID);

                        ApiResult<JSONObject> apiResult = connect.extramsNetApi(mActivity, "/v2/users/checkpaystatus", params);

                        Log.i(Manager.TAG, "完成:" + apiResult.getResult());
                        if (apiResult.getResult()) {
                            JSONObject result = apiResult.getData();
                            // getString throws if pay_status is absent. The catch below logs it
                            // and the loop retries.
                            String pay_statu = result.getString("pay_status");
                            Log.i(Manager.TAG, "result = " + result.toString());
                            if(pay_statu.equalsIgnoreCase("1") ){
                                Log.i(Manager.TAG, "调用Quick ADPlus 支付统计接口" );
                                ADP.getInstance().pay(userInfo.getUID(), userInfo.getUserName(), gameRoleInfo.getGameRoleID(),
                                        sdkOrderID, orderInfo.getGoodsID(), orderInfo.getGoodsName(),
                                        (float)orderInfo.getAmount(), "CNY");
                                // Jumping past 7 both ends the loop and skips the sleep below, so
                                // the purchase is reported to ADP at most once.
                                i = 999;
                            }
                        }else {
                            Log.e(Manager.TAG, "error = " + apiResult.getError());
                            // 网络错误
                        }
                    } catch (Exception e) {
                        Log.e(Manager.TAG, e.toString());
                        ExUtils.printThrowableInfo(e);
                        // 网络错误
                    }

                    //不超过5次，以60s为间隔，超过5次以180s为间隔。
                    if (i < 7) {
                        try {
                            // Attempts i = 0 to 4 are each followed by a 60 s wait, and i = 5 and
                            // 6 by 180 s. The seventh attempt therefore starts about 5×60+180 =
                            // 480 s after the first.
                            if(i < 5) {
                                Thread.sleep(60 * 1000);
                            }else {
                                Thread.sleep(3*60 * 1000);
                            }
                        } catch (Exception e) {
                        }
                    }

                }
            }
        });

        callbackT.start();

    }

}
