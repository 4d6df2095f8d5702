/*
 * Holds update details for an app version as a mutable bean: a numeric code, a display name, a
 * forced-update flag, a package location and an update time.
 */
package com.zenlenix.entity;

public final class VersionInfo {
    private int versionCode;

    /**
     * 显示版本号
     */
    private String versionName;

    /**
     * 是否强制升级
     */
    private boolean mustUpdate;

    /**
     * 更新包地址
     */
    private String url;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * Defaults describe version code 1 with display name "1", no forced update and an empty url
     * and update time.
     */
    public VersionInfo() {
        versionCode = 1;
        versionName = "1";
        mustUpdate = false;
        url = "";
        updateTime = "";
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Private, so the display name can be set from outside but only read inside this class.
     */
    private String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final boolean isMustUpdate() {
        return mustUpdate;
    }

    /**
     * The parameter is named isMustUpdate, but it is stored in mustUpdate and read back through
     * isMustUpdate().
     */
    public final void setMustUpdate(boolean isMustUpdate) {
        this.mustUpdate = isMustUpdate;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
