/*
 * Display record for one plastic material: image, name, type, day, suggested supplier, supplier
 * count, lowest price, area and model, plus a numeric id. Every field except the id is a String,
 * so values arrive and leave as text. Nothing here parses or checks them, and the getters and
 * setters only read and write the fields.
 */
package com.velvalix.app.model;

public class PanoramaPlasticMaterial {
    private String plasticMaterialImg;
    private String plasticMaterialName;
    private String  plasticMaterialSource;//类型
    private String plasticMaterialDay;

    private String plasticMaterialRecommendSupplier;//推荐厂商
    /**
     * Supplier count is held as text, so parse it before adding or comparing it, and expect null
     * before it is set.
     */
    private String plasticMaterialSupplierNum;
    /**
     * Kept as a String, unlike the long minPrice in ProductPriceItem, so numeric sorting needs a
     * parse first.
     */
    private String plasticMaterialMinPrice;//最低价格
    /**
     * The area id is text here, while PriceInfo and ProductPriceItem use a long, so moving values
     * between them needs a conversion.
     */
    private String plasticMaterialAreaId;
    private String plasticMaterialModel;//牌号
    /**
     * This is the only numeric field, and it reads 0 until setPlasticMaterialId is called.
     */
    private long plasticMaterialId;

    public String getPlasticMaterialAreaId() {
        return plasticMaterialAreaId;
    }

    public String getPlasticMaterialDay() {
        return plasticMaterialDay;
    }

    public long getPlasticMaterialId() {
        return plasticMaterialId;
    }

    public String getPlasticMaterialImg() {
        return plasticMaterialImg;
    }

    public String getPlasticMaterialMinPrice() {
        return plasticMaterialMinPrice;
    }

    public String getPlasticMaterialModel() {
        return plasticMaterialModel;
    }

    public String getPlasticMaterialName() {
        return plasticMaterialName;
    }

    public String getPlasticMaterialRecommendSupplier() {
        return plasticMaterialRecommendSupplier;
    }

    public String getPlasticMaterialSource() {
        return plasticMaterialSource;
    }

    public String getPlasticMaterialSupplierNum() {
        return plasticMaterialSupplierNum;
    }

    public void setPlasticMaterialAreaId(String plasticMaterialAreaId) {
        this.plasticMaterialAreaId = plasticMaterialAreaId;
    }

    public void setPlasticMaterialDay(String plasticMaterialDay) {
        this.plasticMaterialDay = plasticMaterialDay;
    }

    public void setPlasticMaterialId(long plasticMaterialId) {
        this.plasticMaterialId = plasticMaterialId;
    }

    public void setPlasticMaterialImg(String plasticMaterialImg) {
        this.plasticMaterialImg = plasticMaterialImg;
    }

    public void setPlasticMaterialMinPrice(String plasticMaterialMinPrice) {
        this.plasticMaterialMinPrice = plasticMaterialMinPrice;
    }

    public void setPlasticMaterialModel(String plasticMaterialModel) {
        this.plasticMaterialModel = plasticMaterialModel;
    }

    public void setPlasticMaterialName(String plasticMaterialName) {
        this.plasticMaterialName = plasticMaterialName;
    }

    public void setPlasticMaterialRecommendSupplier(String plasticMaterialRecommendSupplier) {
        this.plasticMaterialRecommendSupplier = plasticMaterialRecommendSupplier;
    }

    public void setPlasticMaterialSource(String plasticMaterialSource) {
        this.plasticMaterialSource = plasticMaterialSource;
    }

    public void setPlasticMaterialSupplierNum(String plasticMaterialSupplierNum) {
        this.plasticMaterialSupplierNum = plasticMaterialSupplierNum;
    }


}
