/*
 * One tracking entry of an order: a time, a note and up to nine image URLs in slots img1 to img9.
 */
package com.velvalix.app.model;

public class OrderTrack {
    private String createTime;
    private String note;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private String img6;
    private String img7;
    private String img8;
    private String img9;

    public String getCreateTime() {
        return createTime;
    }

    public String getNote() {
        return note;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getImg5() {
        return img5;
    }

    public String getImg6() {
        return img6;
    }

    public String getImg7() {
        return img7;
    }

    public String getImg8() {
        return img8;
    }

    public String getImg9() {
        return img9;
    }
}
