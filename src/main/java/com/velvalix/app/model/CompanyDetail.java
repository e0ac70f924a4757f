/*
 * Groups a supplier's UserInfo, VerifyInfo and OrderGroup into one Serializable object. The
 * constructor fills all three, and the setters can replace each one.
 */
package com.velvalix.app.model;

import java.io.Serializable;

public class CompanyDetail implements Serializable {
    /**
     * Because the class is Serializable, Java serialization of an instance throws
     * NotSerializableException unless every non-null field here is also Serializable.
     */
    private UserInfo supplierBean;
    private VerifyInfo verifyInfo;
    private OrderGroup orderGroup;

    public CompanyDetail(UserInfo supplierBean, VerifyInfo verifyInfo, OrderGroup orderGroup) {
        this.supplierBean = supplierBean;
        this.verifyInfo = verifyInfo;
        this.orderGroup = orderGroup;
    }

    public OrderGroup getOrderGroup() {
        return orderGroup;
    }

    public UserInfo getSupplierBean() {
        return supplierBean;
    }

    public VerifyInfo getVerifyInfo() {
        return verifyInfo;
    }

    public void setOrderGroup(OrderGroup orderGroup) {
        this.orderGroup = orderGroup;
    }

    public void setSupplierBean(UserInfo supplierBean) {
        this.supplierBean = supplierBean;
    }

    public void setVerifyInfo(VerifyInfo verifyInfo) {
        this.verifyInfo = verifyInfo;
    }
}
