/*
 * Holds a user's id and name, a game role id and name, and an extra-parameters string as a plain
 * mutable bean with public getters and setters.
 */
package com.zenlenix.entity;

public class UserCacheInfo {
    private String uid;

    private String userName;

    private String gameRoleID;

    private String gameRoleName;

    private String extraParams;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }


    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }


    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * is called; setters store any value passed, null included.
     */
    public UserCacheInfo(){
        uid="";
        userName="";
        gameRoleID="";
        gameRoleName="";
        extraParams="";
    }
}
