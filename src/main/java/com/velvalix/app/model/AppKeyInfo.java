/*
 * Mutable holder for three strings, appid, privateKey and secret, with plain getters and setters.
 * Nothing is checked on set, and each field stays null until it is set.
 */
package com.velvalix.app.model;

public class AppKeyInfo {
    private String appid;
    private String privateKey;
    private String secret;

    public String getAppid() {
        return appid;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getSecret() {
        return secret;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
