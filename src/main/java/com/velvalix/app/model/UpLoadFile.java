/*
 * The upload reply: status 1 means success, info is the server's message and data the uploaded
 * file's URL.
 */
package com.velvalix.app.model;

public class UpLoadFile {
    private int status;
    private String info;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }
}
