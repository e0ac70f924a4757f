/*
 * Catalog record for a plastic material: product, model, manufacturer and its id, an image, a
 * source code, a deletion flag and two timestamps. Each field is set on its own with no checks.
 */
package com.velvalix.app.model;

public class PlasticMaterial {

    /**
     * createTime and updateTime are kept as unparsed strings.
     */
    private String createTime;
    private long id;
    private String img;
    /**
     * isDeleted is an int, not a boolean, and this class gives no meaning to its values.
     */
    private int isDeleted;
    private String manufacturer;
    private int manufacturerId;
    private String model;
    /**
     * productId and manufacturerId are ints, while id is a long.
     */
    private int productId;
    private String productName;
    /**
     * source is an int code here, while ProductPriceItem keeps its source as a String.
     */
    private int source;
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public int getManufacturerId() {
        return manufacturerId;
    }

    public String getModel() {
        return model;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getSource() {
        return source;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setManufacturerId(int manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }




}
