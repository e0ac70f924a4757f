/*
 * Collects paging values and optional filters for a formula list query in one mutable,
 * Serializable bean. Price and creation-time filters come as min/max pairs, and material type and
 * product can each be given by id or by name. Nothing here checks that a minimum is not above its
 * maximum or that an id and its name agree.
 */
package com.velvalix.app.model.request;

import java.io.Serializable;

public class FormulaListSearch implements Serializable {
    /**
     * The boxed filter fields stay null until set, so a caller can tell an unset filter from a
     * zero. pageIndex and pageSize are primitives and always have a value.
     */
    private Integer payType;
    /**
     * The creation-time bounds are plain strings and are never parsed here, so their format is
     * whatever the caller puts in.
     */
    private String maxCreateTime;
    /**
     * Defaults to 0, unlike ProductSearch, whose pageIndex starts at 1.
     */
    private int pageIndex;
    private Long maxPrice;
    private String plasticMaterialProductName;
    private Integer plasticMaterialProductId;
    /**
     * Defaults to 20 entries per page; setPageSize accepts any int, including 0 or a negative,
     * without checks.
     */
    private int pageSize = 20;
    private Long areaId;
    private String minCreateTime;
    private Long minPrice;
    private Integer plasticMaterialTypeId;
    private String plasticMaterialTypeName;
    private Integer type;

    public Long getAreaId() {
        return areaId;
    }

    public String getMaxCreateTime() {
        return maxCreateTime;
    }

    public Long getMaxPrice() {
        return maxPrice;
    }

    public String getMinCreateTime() {
        return minCreateTime;
    }

    public Long getMinPrice() {
        return minPrice;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Integer getPayType() {
        return payType;
    }

    public Integer getPlasticMaterialProductId() {
        return plasticMaterialProductId;
    }

    public String getPlasticMaterialProductName() {
        return plasticMaterialProductName;
    }

    public Integer getPlasticMaterialTypeId() {
        return plasticMaterialTypeId;
    }

    public String getPlasticMaterialTypeName() {
        return plasticMaterialTypeName;
    }

    public Integer getType() {
        return type;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public void setMaxCreateTime(String maxCreateTime) {
        this.maxCreateTime = maxCreateTime;
    }

    public void setMaxPrice(Long maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinCreateTime(String minCreateTime) {
        this.minCreateTime = minCreateTime;
    }

    public void setMinPrice(Long minPrice) {
        this.minPrice = minPrice;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setPlasticMaterialProductId(Integer plasticMaterialProductId) {
        this.plasticMaterialProductId = plasticMaterialProductId;
    }

    public void setPlasticMaterialProductName(String plasticMaterialProductName) {
        this.plasticMaterialProductName = plasticMaterialProductName;
    }

    public void setPlasticMaterialTypeId(Integer plasticMaterialTypeId) {
        this.plasticMaterialTypeId = plasticMaterialTypeId;
    }

    public void setPlasticMaterialTypeName(String plasticMaterialTypeName) {
        this.plasticMaterialTypeName = plasticMaterialTypeName;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
