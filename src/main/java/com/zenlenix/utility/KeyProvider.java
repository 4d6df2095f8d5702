/*
 * Supplies the constant key for the encrypted config file and checks the role passed with a
 * payment. Each problem is logged and added to RecordManager's list. The role-mismatch check only
 * applies after update has stored a role.
 */
package com.zenlenix.utility;

import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.apiadapter.channel.check.RecordManager;
import com.zenlenix.entity.GameRoleInfo;

/**
 * 配置文件密钥，以及游戏角色信息的接入检测
 */
public class KeyProvider {
    private static final String TAG = "BaseLib KP";
    // 加密配置文件 channelcfg.xml 的密钥
    private static final String CONFIG_KEY = "qkcfgkey";
    // 游戏最近一次设置的角色
    private static GameRoleInfo currentRole = null;

    /**
     * The key is a compile-time constant, so every call returns the same string.
     */
    public static String getKey() {
        return CONFIG_KEY;
    }

    public static void update(GameRoleInfo roleInfo) {
        currentRole = roleInfo;
    }

    /**
     * 检查支付时传入的角色信息，问题记录到接入检测中
     */
    public static void checkRoleInfo(GameRoleInfo roleInfo) {
        // A null role records one problem and stops, because the field checks below would
        // dereference it.
        if (roleInfo == null) {
            record("支付时没有传入角色信息");
            return;
        }
        // Each field is checked on its own, so one call can record several problems; isEmpty
        // treats null and "" alike.
        if (TextUtils.isEmpty(roleInfo.getServerID())) {
            record("支付时角色信息缺少区服ID(serverID)");
        }
        if (TextUtils.isEmpty(roleInfo.getServerName())) {
            record("支付时角色信息缺少区服名称(serverName)");
        }
        if (TextUtils.isEmpty(roleInfo.getGameRoleID())) {
            record("支付时角色信息缺少角色ID(gameRoleID)");
        }
        if (TextUtils.isEmpty(roleInfo.getGameRoleName())) {
            record("支付时角色信息缺少角色名称(gameRoleName)");
        }
        // Skipped until update has stored a role. For example, update with role ID "1001" and then
        // checkRoleInfo with "1002" records one mismatch; two null IDs count as equal.
        if (currentRole != null && !TextUtils.equals(currentRole.getGameRoleID(), roleInfo.getGameRoleID())) {
            record("支付时的角色(" + roleInfo.getGameRoleID() + ")与设置的角色(" + currentRole.getGameRoleID() + ")不一致");
        }
    }

    private static void record(String problem) {
        Log.e(TAG, problem);
        RecordManager.getInstance().addProblem(problem);
    }
}
