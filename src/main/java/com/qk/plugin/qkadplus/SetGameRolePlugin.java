/*
 * Reports role data to ADP 500 ms after each role update. It then sends a second-level activation
 * when that mode is on and the role level is at least 2. UID and name come from values cached by
 * AfterLoginPlugin.
 */
package com.qk.plugin.qkadplus;

import android.os.Handler;
import android.util.Log;

import com.sylaro.adplus.ADP;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.plugin.IPlugin;

public class SetGameRolePlugin implements IPlugin {

    @Override
    public void callPlugin(final Object... params) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(Manager.TAG, "call SetGameRolePlugin");
                //将参数转化为对应的类型
                GameRoleInfo gameRoleInfo = (GameRoleInfo) params[1];
                // The flag is read when the delayed task runs, 500 ms after the call, not at call
                // time.
                if(ParamsUtils.isInited){
                    Log.i(Manager.TAG, "调用QuickADPlus角色数据统计接口" );
                    ADP.getInstance().role(ParamsUtils.QKADP_UID,ParamsUtils.QKADP_USERNAME,gameRoleInfo.getGameRoleID(),
                            gameRoleInfo.getGameRoleName(),gameRoleInfo.getServerName(),gameRoleInfo.getGameRoleLevel(),
                            gameRoleInfo.getVipLevel(),gameRoleInfo.getGameBalance());
                    try {
                        // A non-numeric level such as "" throws here. It is logged and activation
                        // is skipped, though the role report above has already been sent.
                        int roleLevel = Integer.parseInt(gameRoleInfo.getGameRoleLevel());
                        // For example, a flag of "true" and level "3" trigger activation. This
                        // repeats on every later role update at level 2 or above.
                        if(ParamsUtils.isTwoLevelActive.equals("true") && roleLevel >= 2){
                            Log.i(Manager.TAG, "调用QuickADPlus 角色二级激活接口" );
                            ADP.getInstance().active(ParamsUtils.QKADP_UID,ParamsUtils.QKADP_USERNAME,gameRoleInfo.getGameRoleID());
                        }

                    }catch (Exception e){
                        Log.e(Manager.TAG,e.toString());
                    }
                }
            }
        }, 500);

    }

}
