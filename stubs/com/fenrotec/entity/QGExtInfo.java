/** Stand-in for the QuickGame channel SDK's login extra info (QGManager.getExtInfo): third-party sign-in of the user. */
package com.fenrotec.entity;

public class QGExtInfo {
    private final String oauthType;
    private final String oauthId;
    private final String accessToken;

    public QGExtInfo(String oauthType, String oauthId, String accessToken) {
        this.oauthType = oauthType;
        this.oauthId = oauthId;
        this.accessToken = accessToken;
    }

    public String getOauthType() {
        return oauthType;
    }

    public String getOauthId() {
        return oauthId;
    }

    public String getAccess_token() {
        return accessToken;
    }
}
