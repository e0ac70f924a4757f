/*
 * Carries one supply listing as plain properties: numeric ids for the supplier, material and area,
 * descriptive text fields, an integer price, a float quantity and timestamps kept as strings. Each
 * property has a getter and setter that copy the value straight in or out with no checks. Nothing
 * in the class links related fields such as area and areaId, or supplierId and supplier.
 */
package com.velvalix.app.model;

/**
 * 供应货源
 */
public class SupplierItem{

    /**
     * Ids are primitive ints, so an unset id reads 0 rather than null.
     */
    private int supplierId;
    private int plasticMaterialId;
    private String supplier;
    private String productName;
    private String sales;
    private String manufacturer;
    /**
     * The area text and areaId are stored independently; setting one does not update the other.
     */
    private String area;
    private String model;
    /**
     * Price is an int, so only whole numbers can be stored here.
     */
    private int price;
    private String baling;
    /**
     * Quantity is a float, which keeps fractions but only about seven significant digits. For
     * example, 16777217 stored here reads back as 16777216.
     */
    private float quantity;
    private String invoice;
    private String feeType;
    /**
     * updateTime and releaseTime are raw strings that are never parsed or compared here.
     */
    private String updateTime;
    private int areaId;
    private String releaseTime;
    /**
     * source is free text, not a Source object, so it is not checked against Source.getAllSource.
     */
    private String source;

    public int getSupplierId(){
        return supplierId;
    }

    public void setSupplierId(int supplierId){
        this.supplierId = supplierId;
    }

    public int getPlasticMaterialId(){
        return plasticMaterialId;
    }

    public void setPlasticMaterialId(int plasticMaterialId){
        this.plasticMaterialId = plasticMaterialId;
    }

    public String getSupplier(){
        return supplier;
    }

    public void setSupplier(String supplier){
        this.supplier = supplier;
    }

    public String getProductName(){
        return productName;
    }

    public void setProductName(String productName){
        this.productName = productName;
    }

    public String getSales(){
        return sales;
    }

    public void setSales(String sales){
        this.sales = sales;
    }

    public String getManufacturer(){
        return manufacturer;
    }

    public void setManufacturer(String manufacturer){
        this.manufacturer = manufacturer;
    }

    public String getArea(){
        return area;
    }

    public void setArea(String area){
        this.area = area;
    }

    public String getModel(){
        return model;
    }

    public void setModel(String model){
        this.model = model;
    }

    public int getPrice(){
        return price;
    }

    public void setPrice(int price){
        this.price = price;
    }

    public String getBaling(){
        return baling;
    }

    public void setBaling(String baling){
        this.baling = baling;
    }

    public float getQuantity(){
        return quantity;
    }

    public void setQuantity(float quantity){
        this.quantity = quantity;
    }

    public String getInvoice(){
        return invoice;
    }

    public void setInvoice(String invoice){
        this.invoice = invoice;
    }

    public String getFeeType(){
        return feeType;
    }

    public void setFeeType(String feeType){
        this.feeType = feeType;
    }

    public String getUpdateTime(){
        return updateTime;
    }

    public void setUpdateTime(String updateTime){
        this.updateTime = updateTime;
    }

    public int getAreaId(){
        return areaId;
    }

    public void setAreaId(int areaId){
        this.areaId = areaId;
    }

    public String getReleaseTime(){
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime){
        this.releaseTime = releaseTime;
    }

    public String getSource(){
        return source;
    }

    public void setSource(String source){
        this.source = source;
    }
}
