/*
 * One reply under a formula.
 */
package com.velvalix.app.model;

/**
 * There are no setters or constructor arguments, so whatever fills the fields must write the
 * private fields directly; any field left unset reads back as null.
 */
public class FormulaReply {
    private String avatar;
    private String userName;
    private String content;
    private String createTime;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
