/*
 * Describes the logged-in account. Connect.checkLogin sends the uid, name and token for server
 * verification, then sets isQGPay from the response before the object becomes the current user.
 */
package com.zenlenix.entity;

/**
 * 登录用户信息
 */
public class UserInfo {
    private String uid = "";
    private String userName = "";
    private String token = "";
    private String platformUid = "";
    private String age = "";
    private String realName = "";
    /**
     * Written by Connect.checkLogin from the server's "isQGPay" data field; stays false when
     * verification fails or the field is missing.
     */
    private boolean isQGPay = false;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean getIsQGPay() {
        return isQGPay;
    }

    public void setIsQGPay(boolean isQGPay) {
        this.isQGPay = isQGPay;
    }
}
