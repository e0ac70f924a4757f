/*
 * Request body whose field names are mapped to snake_case keys by Gson's SerializedName, so
 * user_id in JSON fills userId. Fields without the annotation, such as type, price, content and
 * imgs, use their Java names as keys.
 */
package com.velvalix.app.model.request;

import com.google.gson.annotations.SerializedName;

public class FormulaAdd {
    /**
     * This field, plasticMaterialTypeId, plasticMaterialProductId and price are primitives, so
     * they always carry a value, 0 when unset. The boxed fields stay null until set, and Gson
     * leaves null fields out of its output by default.
     */
    @SerializedName("user_id")
    private long userId;
    @SerializedName("area_id")
    private Long areaId;
    @SerializedName("pay_type")
    private Integer payType;
    @SerializedName("plastic_material_id")
    private Integer plasticMaterialId;
    @SerializedName("plastic_material_type_id")
    private int plasticMaterialTypeId;
    @SerializedName("plastic_material_product_id")
    private int plasticMaterialProductId;
    private Integer type;
    private long price;
    private String content;
    @SerializedName("mini_content")
    private String miniContent;
    /**
     * Stored and returned as the same array reference, so changes a caller makes to the array
     * after setImgs or getImgs show up in this object.
     */
    private String[] imgs;

    /**
     * Explicit no-argument constructor, which Gson can use to create the object before it sets the
     * fields.
     */
    public FormulaAdd() {
    }

    public Long getAreaId() {
        return areaId;
    }

    public String getContent() {
        return content;
    }

    public String[] getImgs() {
        return imgs;
    }

    public String getMiniContent() {
        return miniContent;
    }

    public Integer getPayType() {
        return payType;
    }

    public Integer getPlasticMaterialId() {
        return plasticMaterialId;
    }

    public int getPlasticMaterialProductId() {
        return plasticMaterialProductId;
    }

    public int getPlasticMaterialTypeId() {
        return plasticMaterialTypeId;
    }

    public long getPrice() {
        return price;
    }

    public Integer getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
    }

    public void setMiniContent(String miniContent) {
        this.miniContent = miniContent;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setPlasticMaterialId(Integer plasticMaterialId) {
        this.plasticMaterialId = plasticMaterialId;
    }

    public void setPlasticMaterialProductId(int plasticMaterialProductId) {
        this.plasticMaterialProductId = plasticMaterialProductId;
    }

    public void setPlasticMaterialTypeId(int plasticMaterialTypeId) {
        this.plasticMaterialTypeId = plasticMaterialTypeId;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
