/*
 * Flat record of one order, holding both parties, the product and its type, money and quantity
 * figures, status codes and timestamps. Every field has a plain getter and setter that store the
 * value as given, with no checks and no derived values. An instance therefore holds exactly what a
 * caller or a data binder put into it. Numeric fields read 0 and string fields read null until
 * they are set.
 */
package com.velvalix.app.model;

public class OrderDetail {
    private long id;
    private String entContact;
    private String entName;
    private String orderNo;
    private String userContact;
    private String userName;
    private int orderType;
    private long productId;
    private long productTypeId;
    private String productName;
    private String productTypeName;
    /**
     * entId is held as an int, unlike the long ids beside it, so its range stops at
     * Integer.MAX_VALUE.
     */
    private int entId;
    private long userId;
    /**
     * price and quantity are ints and amount is a long. No code here derives amount from them, so
     * each of the three is set on its own.
     */
    private int price;
    private int quantity;
    private long amount;
    private String deliveryDay;
    /**
     * status and orderType are bare int codes. This class defines no constants for them and does
     * not check their values.
     */
    private int status;
    private String remark;
    /**
     * isDeleted is an int flag, not a boolean, so any int can be stored in it. Which values count
     * as deleted is left to the callers.
     */
    private int isDeleted;
    /**
     * createTime, updateTime and deliveryDay are kept as unparsed strings, so comparing or sorting
     * them works on text, not on dates.
     */
    private String createTime;
    private String updateTime;

    public long getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeliveryDay() {
        return deliveryDay;
    }

    public String getEntContact() {
        return entContact;
    }

    public int getEntId() {
        return entId;
    }

    public String getEntName() {
        return entName;
    }

    public long getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPrice() {
        return price;
    }

    public long getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductTypeId() {
        return productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserContact() {
        return userContact;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryDay(String deliveryDay) {
        this.deliveryDay = deliveryDay;
    }

    public void setEntContact(String entContact) {
        this.entContact = entContact;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductTypeId(long productTypeId) {
        this.productTypeId = productTypeId;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserContact(String userContact) {
        this.userContact = userContact;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
