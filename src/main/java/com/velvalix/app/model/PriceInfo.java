/*
 * One price quote for a plastic material, covering supplier, area, model, manufacturer, price,
 * quantity, terms such as fee type, invoice, baling and sales, and timestamps. The class is
 * Serializable, and all its fields are primitives or Strings, so the whole object can go through
 * Java serialization. The getters and setters only copy values in and out.
 */
package com.velvalix.app.model;

import java.io.Serializable;

public class PriceInfo implements Serializable {

    private String area;
    private String baling;
    private String createTime;
    private String feeType;
    private long id;
    private String invoice;
    private String manufacturer;
    private String model;
    private long plasticMaterialId;
    /**
     * price is a whole number held in a long, while quantity is a float. Nothing here combines
     * them into a total.
     */
    private long price;
    private String productName;
    private float quantity;
    /**
     * releaseTime, createTime and updateTime are plain strings, and nothing here parses or orders
     * them.
     */
    private String releaseTime;
    private String sales;
    /**
     * source is an int code. ProductPriceItem holds its source as a String, so moving a value
     * between the two needs a conversion.
     */
    private int source;
    private String supplier;
    /**
     * supplierId is a long that sits beside the supplier name string, and the two are set
     * separately.
     */
    private long supplierId;
    private String updateTime;

    /**
     * areaId is set apart from the area text, and nothing keeps the two in step. A caller that
     * changes one must also change the other.
     */
    private long areaId;

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getArea() {
        return area;
    }

    public String getBaling() {
        return baling;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFeeType() {
        return feeType;
    }

    public long getId() {
        return id;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public long getPlasticMaterialId() {
        return plasticMaterialId;
    }

    public long getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public float getQuantity() {
        return quantity;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSales() {
        return sales;
    }

    public int getSource() {
        return source;
    }

    public String getSupplier() {
        return supplier;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBaling(String baling) {
        this.baling = baling;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlasticMaterialId(long plasticMaterialId) {
        this.plasticMaterialId = plasticMaterialId;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
