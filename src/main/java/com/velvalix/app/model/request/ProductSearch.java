/*
 * Holds the keyword, sorting, paging and filter values for a product search. Every field is boxed,
 * so any of them, including the paging values, can be set back to null.
 */
package com.velvalix.app.model.request;

public class ProductSearch {
    private String keyword;
    /**
     * Explicitly null, which is the same as the default for an object field, so no sort is set
     * until setSort and setSortType are called.
     */
    private String sort = null;
    private Integer sortType = null;
    /**
     * Paging starts at index 1 with 10 entries per page unless the setters change it.
     */
    private Integer pageIndex = 1;
    private Integer pageSize = 10;
    private Integer source;
    private Integer areaId;
    private String day;

    public Integer getAreaId() {
        return areaId;
    }

    public String getDay() {
        return day;
    }

    public String getKeyword() {
        return keyword;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getSort() {
        return sort;
    }

    public Integer getSortType() {
        return sortType;
    }

    public Integer getSource() {
        return source;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSortType(Integer sortType) {
        this.sortType = sortType;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
