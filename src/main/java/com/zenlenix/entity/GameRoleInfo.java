/*
 * Holds the game's current server and role details as plain strings, set by the game through
 * setters, passed to the server calls in Connect, and checked by KeyProvider before a payment.
 */
package com.zenlenix.entity;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {
    /**
     * Every field starts as an empty string, so a getter returns null only if a setter was given
     * null.
     */
    private String serverID = "";
    private String serverName = "";
    private String gameRoleName = "";
    private String gameRoleID = "";
    private String gameRoleLevel = "";
    private String vipLevel = "";
    private String gameBalance = "";
    private String partyName = "";
    private String roleCreateTime = "";
    private String partyId = "";
    private String gameRoleGender = "";
    private String gameRolePower = "";
    private String partyRoleId = "";
    private String partyRoleName = "";
    private String professionId = "";
    private String profession = "";

    /**
     * KeyProvider.checkRoleInfo records a problem when this is null or empty at payment time, and
     * does the same for serverName, gameRoleID and gameRoleName.
     */
    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    /**
     * KeyProvider compares this against the ID of the role last passed to KeyProvider.update, and
     * records any mismatch.
     */
    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    /**
     * The value stored here goes into gameRoleLevel, so it is what getGameRoleLevel returns.
     */
    public void setGameUserLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getGameRoleGender() {
        return gameRoleGender;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }
}
