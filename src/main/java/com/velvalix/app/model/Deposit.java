/*
 * Mutable record of one money entry: user and admin ids, user name, an amount with old and new
 * values, a rule string, a deletion flag, and create and update times. There is no constructor, so
 * int fields start at 0 and strings at null until set.
 */
package com.velvalix.app.model;

public class Deposit {
    private int adminUserId;
    private String createTime;
    private int id;
    private int isDeleted;
    /**
     * money, oldMoney and newMoney are independent ints; nothing here computes one from the others
     * or checks that they agree.
     */
    private int money;
    private int newMoney;
    private int oldMoney;
    private String rule;
    /**
     * Both times are kept as plain strings, unparsed and unchecked.
     */
    private String updateTime;
    private int userId;
    private String userName;

    public int getAdminUserId() {
        return adminUserId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getMoney() {
        return money;
    }

    public int getNewMoney() {
        return newMoney;
    }

    public int getOldMoney() {
        return oldMoney;
    }

    public String getRule() {
        return rule;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAdminUserId(int adminUserId) {
        this.adminUserId = adminUserId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNewMoney(int newMoney) {
        this.newMoney = newMoney;
    }

    public void setOldMoney(int oldMoney) {
        this.oldMoney = oldMoney;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
