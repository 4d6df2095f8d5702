/*
 * Carries one exception report as a mutable bean of strings: who hit it (uid, user and role name),
 * what was thrown (type and stack trace) and device details such as memory, CPU and storage. Every
 * field starts as an empty string, so a reader of a getter gets empty text, not null, for anything
 * never set. Only some fields have public getters. The count, memory, CPU and storage fields have
 * private ones, so outside code can write them but not read them back.
 */
package com.zenlenix.entity;

/**
 * 异常日志
 */
public final class ExLogInfo {

    private String uid;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 异常类型
     */
    private String eType;

    /**
     * 堆栈轨迹
     */
    private String eTrace;

    /**
     * No description is given for eNum; it is written by setENum and read only by the private
     * getENum.
     */
    private String eNum;

    /**
     * 崩溃时内存
     */
    private String crashMem;

    /**
     * 崩溃节点
     */
    private String crashNode;

    /**
     * 总内存
     */
    private String totalMem;

    /**
     * CPU 名称
     */
    private String cpuName;

    /**
     * 是否崩溃
     */
    private String isCrash;

    /**
     * 存储卡大小
     */
    private String sdMem;

    /**
     * 剩余存储空间
     */
    private String sdAvailableMem;

    /**
     * The empty defaults hold only until a setter runs, since every setter stores whatever it is
     * given, null included.
     */
    public ExLogInfo() {
        this.uid = "";
        this.userName = "";
        this.roleName = "";
        this.eType = "";
        this.eTrace = "";
        this.eNum = "";
        this.crashMem = "";
        this.crashNode = "";
        this.totalMem = "";
        this.cpuName = "";
        this.isCrash = "";
        this.sdMem = "";
        this.sdAvailableMem = "";
    }

    public final String getUid() {
        return uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getRoleName() {
        return roleName;
    }

    public final void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public final String getEType() {
        return eType;
    }

    public final void setEType(String eType) {
        this.eType = eType;
    }

    public final String getETrace() {
        return eTrace;
    }

    public final void setETrace(String eTrace) {
        this.eTrace = eTrace;
    }

    /**
     * Private, so outside code cannot read eNum back; the same holds for the other private getters
     * below.
     */
    private String getENum() {
        return eNum;
    }

    public final void setENum(String eNum) {
        this.eNum = eNum;
    }

    private String getCrashMem() {
        return crashMem;
    }

    public final void setCrashMem(String crashMem) {
        this.crashMem = crashMem;
    }

    public final String getCrashNode() {
        return crashNode;
    }

    public final void setCrashNode(String crashNode) {
        this.crashNode = crashNode;
    }

    private String getTotalMem() {
        return totalMem;
    }

    public final void setTotalMem(String totalMem) {
        this.totalMem = totalMem;
    }

    private String getCpuName() {
        return cpuName;
    }

    public final void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    /**
     * isCrash is text, not a boolean: whatever string was set is returned unchanged, and it stays
     * empty unless a caller sets it.
     */
    public final String getIsCrash() {
        return isCrash;
    }

    public final void setIsCrash(String isCrash) {
        this.isCrash = isCrash;
    }

    private String getSdMem() {
        return sdMem;
    }

    public final void setSdMem(String sdMem) {
        this.sdMem = sdMem;
    }

    private String getSdAvailableMem() {
        return sdAvailableMem;
    }

    public final void setSdAvailableMem(String sdAvailableMem) {
        this.sdAvailableMem = sdAvailableMem;
    }

}
