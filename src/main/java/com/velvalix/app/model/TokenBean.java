/*
 * A cached access token and the time, in epoch milliseconds, after which it is fetched again.
 */
package com.velvalix.app.model;

public class TokenBean {
    private String token;
    private long timeout;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
