/*
 * One user message. id is a long because it is passed on as a long Intent extra.
 */
package com.velvalix.app.model;

public class MessageItem {
    private long id;
    /**
     * HTML or plain text.
     */
    private String content;
    private String updateTime;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
