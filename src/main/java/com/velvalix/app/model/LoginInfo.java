/*
 * Pairs an identity type string with a UserInfo. AccountUtil.isLoggedIn counts a cached LoginInfo
 * as logged in only while its userInfo is non-null.
 */
package com.velvalix.app.model;

public class LoginInfo {
    private String identityType;
    private UserInfo userInfo;

    public String getIdentityType() {
        return identityType;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
