/*
 * Carries the values for one order request as a plain bean with no validation. Unlike some of the
 * other request classes, it is not Serializable.
 */
package com.velvalix.app.model.request;

public class CreateOrder {
    private long userId;
    private long productTypeId;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String deliveryDay;
    /**
     * entId starts at 1, so a caller that never calls setEntId still sends 1. orderType and
     * quantity start at 0, which matches the primitive default anyway.
     */
    private long entId = 1;
    private long productId;
    private int orderType = 0;
    private int quantity = 0;
    private String remark;

    public String getDeliveryDay() {
        return deliveryDay;
    }

    public long getEntId() {
        return entId;
    }

    public int getOrderType() {
        return orderType;
    }

    public long getProductId() {
        return productId;
    }

    public long getProductTypeId() {
        return productTypeId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public long getUserId() {
        return userId;
    }

    public void setDeliveryDay(String deliveryDay) {
        this.deliveryDay = deliveryDay;
    }

    public void setEntId(long entId) {
        this.entId = entId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductTypeId(long productTypeId) {
        this.productTypeId = productTypeId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
