/*
 * Holds the fields of one price entry as a mutable bean that is filled through setters and read
 * back through getters, with no logic or checks of its own. It implements Serializable, so every
 * field type it holds must stay serializable; today all are strings, boxed numbers or primitives.
 */
package com.velvalix.app.model.request;

import java.io.Serializable;

public class AddCurrPrice implements Serializable {
    private String feeType;
    private Long plasticMaterialId;
    private Float quantity;
    private String supplier;
    private String area;
    private String invoice;
    /**
     * supplierId and areaId are primitive longs, so they read 0 when never set and can never be
     * null, unlike the boxed plasticMaterialId.
     */
    private long supplierId;
    private long areaId;
    /**
     * Starts as 0 rather than null, but setSource accepts null and getSource then returns it.
     */
    private Byte source = 0;
    private String baling;

    public String getArea() {
        return area;
    }

    public long getAreaId() {
        return areaId;
    }

    public String getBaling() {
        return baling;
    }

    public String getFeeType() {
        return feeType;
    }

    public Long getId() {
        return id;
    }

    public String getInvoice() {
        return invoice;
    }

    public Long getPlasticMaterialId() {
        return plasticMaterialId;
    }

    public Long getPrice() {
        return price;
    }

    public Float getQuantity() {
        return quantity;
    }

    public Byte getSource() {
        return source;
    }

    public String getSupplier() {
        return supplier;
    }

    public long getSupplierId() {
        return supplierId;
    }

    /**
     * These are ordinary instance fields even though they are declared among the methods; both are
     * null until their setters run.
     */
    private Long id;
    private Long price;

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public void setBaling(String baling) {
        this.baling = baling;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setPlasticMaterialId(Long plasticMaterialId) {
        this.plasticMaterialId = plasticMaterialId;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public void setSource(Byte source) {
        this.source = source;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }
}
