/*
 * Groups an AreaList and a ProductAndTypeList into one object; the AreaList is the input
 * AccountUtil.toCityList turns into CityBean entries. Both fields stay null until set.
 */
package com.velvalix.app.model;

public class InitData {
    private AreaList areaList;
    private ProductAndTypeList productAndTypeList;

    public AreaList getAreaList() {
        return areaList;
    }

    public ProductAndTypeList getProductAndTypeList() {
        return productAndTypeList;
    }

    public void setAreaList(AreaList areaList) {
        this.areaList = areaList;
    }

    public void setProductAndTypeList(ProductAndTypeList productAndTypeList) {
        this.productAndTypeList = productAndTypeList;
    }
}
