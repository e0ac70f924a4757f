/*
 * Per-area price summary for one plastic material: lowest price, suggested supplier with its id,
 * credit score and deposit, supplier count, total quantity, product, model, manufacturer, source
 * and last update. The class is Serializable and has only primitive and String fields. Values are
 * stored as set, and none is computed from another field.
 */
package com.velvalix.app.model;

import java.io.Serializable;

public class ProductPriceItem implements Serializable {
    private String area;//生产地址 如广东-深圳
    /**
     * areaId and the area text are set separately, and nothing here keeps them in step.
     */
    private long areaId;//区域id

    private String feeType;
    private String manufacturer;//厂商

    /**
     * minPrice is a whole number held in a long, while PanoramaPlasticMaterial holds its lowest
     * price as text, so carrying the value across needs a conversion.
     */
    private long minPrice;
    private String model;
    private long plasticMaterialId;//塑料id

    private String productName;
    private String recommendSupplier;
    /**
     * recommendSupplierId is an int, while supplier ids in PriceInfo are longs, so a long id above
     * the int range will not fit here.
     */
    private int recommendSupplierId;
    /**
     * source is a String here but an int in PriceInfo and PlasticMaterial.
     */
    private String source;
    /**
     * Credit score, deposit, supplier count and total quantity are ints with no range checks, and
     * each reads 0 before its setter runs.
     */
    private int supplierCreditScore;
    private int supplierDeposit;
    private int supplierNum;
    private int totalQuantity;
    private String updateTime;//最后更新时间

    public String getArea() {
        return area;
    }

    public long getAreaId() {
        return areaId;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public String getModel() {
        return model;
    }

    public long getPlasticMaterialId() {
        return plasticMaterialId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRecommendSupplier() {
        return recommendSupplier;
    }

    public int getRecommendSupplierId() {
        return recommendSupplierId;
    }

    public String getSource() {
        return source;
    }

    public int getSupplierCreditScore() {
        return supplierCreditScore;
    }

    public int getSupplierDeposit() {
        return supplierDeposit;
    }

    public int getSupplierNum() {
        return supplierNum;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMinPrice(long minPrice) {
        this.minPrice = minPrice;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlasticMaterialId(long plasticMaterialId) {
        this.plasticMaterialId = plasticMaterialId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRecommendSupplier(String recommendSupplier) {
        this.recommendSupplier = recommendSupplier;
    }

    public void setRecommendSupplierId(int recommendSupplierId) {
        this.recommendSupplierId = recommendSupplierId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSupplierCreditScore(int supplierCreditScore) {
        this.supplierCreditScore = supplierCreditScore;
    }

    public void setSupplierDeposit(int supplierDeposit) {
        this.supplierDeposit = supplierDeposit;
    }

    public void setSupplierNum(int supplierNum) {
        this.supplierNum = supplierNum;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
