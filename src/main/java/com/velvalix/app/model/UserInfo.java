/*
 * A user or supplier account as the server sends it. Serializable because it travels inside
 * CompanyDetail through an Intent; setPhone is the only setter, used after a phone rebind.
 */
package com.velvalix.app.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private int id;
    /**
     * The company name; nickName is the person's.
     */
    private String name;
    private String nickName;
    private String phone;
    private String tel;
    private String address;
    private String avatar;
    /**
     * 1 to 5, see AccountUtil.getAuthStatusText.
     */
    private int verifyStatus;
    private int status;
    private int creditScore;
    private int deposit;
    private String contacts;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getCreditScore() {
        return creditScore;
    }

    public int getDeposit() {
        return deposit;
    }

    public String getContacts() {
        return contacts;
    }

    public String getDescription() {
        return description;
    }
}
