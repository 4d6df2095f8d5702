/*
 * Holds the most recent role info passed in by the game in a static field. Each getter replaces an
 * empty field with a fixed default before the value goes to the channel.
 */
package com.zenlenix.apiadapter.quickgame;

import android.text.TextUtils;

import com.zenlenix.entity.GameRoleInfo;

/**
 * 保存游戏传入的角色信息，空字段取默认值后交给渠道
 */
public class CheckGameRoleInfo {
    /**
     * Starts as an empty role, so the getters return their defaults even before the game sends any
     * role info.
     */
    private static GameRoleInfo roleInfo = new GameRoleInfo();

    public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        // A null argument resets to an empty role, so the getters never dereference null. The
        // object passed in is kept by reference, so later edits by the game are visible through
        // these getters.
        roleInfo = gameRoleInfo == null ? new GameRoleInfo() : gameRoleInfo;
    }

    private static String orDefault(String value, String defaultValue) {
        // TextUtils.isEmpty treats both null and "" as missing. For example, a server id of ""
        // becomes "0", while "S1" passes through unchanged.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getServerID() {
        return orDefault(roleInfo.getServerID(), "0");
    }

    public static String getServerName() {
        return orDefault(roleInfo.getServerName(), "default");
    }

    public static String getGameRoleID() {
        return orDefault(roleInfo.getGameRoleID(), "0");
    }

    public static String getGameRoleName() {
        return orDefault(roleInfo.getGameRoleName(), "default");
    }

    /**
     * The level defaults to "1", not "0", unlike the id and numeric fields.
     */
    public static String getGameRoleLevel() {
        return orDefault(roleInfo.getGameRoleLevel(), "1");
    }

    public static String getVipLevel() {
        return orDefault(roleInfo.getVipLevel(), "0");
    }

    public static String getGameBalance() {
        return orDefault(roleInfo.getGameBalance(), "0");
    }

    public static String getPartyName() {
        return orDefault(roleInfo.getPartyName(), "default");
    }
}
