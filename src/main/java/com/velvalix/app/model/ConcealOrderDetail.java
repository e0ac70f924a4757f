/*
 * Mutable record for one order entry: company and user names, product and product type names,
 * quantity, status code and update time. All values are set through setters with no checks.
 */
package com.velvalix.app.model;

public class ConcealOrderDetail {
    private String entName;
    private String productName;
    private String productTypeName;
    private int quantity;
    /**
     * Kept as a raw int; any label shown for it is chosen by the caller.
     */
    private int status;
    /**
     * Stored as an unparsed string, so its format is whatever the setter was given.
     */
    private String updateTime;
    private String userName;

    public String getEntName() {
        return entName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
