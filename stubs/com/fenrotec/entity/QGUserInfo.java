/** Stand-in for the QuickGame channel SDK's QGUserInfo: the signed-in user kept in DataManager ("userInfo"). */
package com.fenrotec.entity;

public class QGUserInfo {
    private final UserData userdata;

    public QGUserInfo(int isNewUser) {
        this.userdata = new UserData(isNewUser);
    }

    public UserData getUserdata() {
        return userdata;
    }

    public static class UserData {
        private final int isNewUser;

        UserData(int isNewUser) {
            this.isNewUser = isNewUser;
        }

        /** 1 on the account's first login, else 0. */
        public int getIsNewUser() {
            return isNewUser;
        }
    }
}
