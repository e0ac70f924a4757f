/*
 * A news or help article. Serializable because the whole item is passed to the detail screens
 * through an Intent.
 */
package com.velvalix.app.model;

import java.io.Serializable;

public class NewsDetailItem implements Serializable {
    private String title;
    private String subTitle;
    private String author;
    private int readQuantity;
    private String createTime;
    /**
     * HTML.
     */
    private String content;
    /**
     * Image URL.
     */
    private String headImg;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAuthor() {
        return author;
    }

    public int getReadQuantity() {
        return readQuantity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getHeadImg() {
        return headImg;
    }
}
