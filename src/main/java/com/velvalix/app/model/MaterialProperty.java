/*
 * Mutable record for one material property entry: title, author, description, content, an image
 * string, a read count and a source code. It is linked to a product and to a manufacturer, each by
 * both id and name. All fields are set through setters with no checks; with no constructor, ints
 * start at 0 and strings at null.
 */
package com.velvalix.app.model;

public class MaterialProperty {
    private String createTime;
    private int id;
    private String img;
    private int isDeleted;
    private String manufacturer;
    /**
     * manufacturer and manufacturerId are separate fields, and setting one never updates the
     * other, so a caller that changes the manufacturer must set both.
     */
    private int manufacturerId;
    private String model;
    /**
     * Likewise, productId and productName are stored independently, and nothing here keeps them
     * consistent.
     */
    private int productId;
    private String productName;
    private String propertyAuthor;
    private String propertyContent;
    private String propertyDescription;
    /**
     * A plain int set from outside; nothing in this class increments it.
     */
    private int propertyReadQuantity;
    private String propertyTitle;
    /**
     * source is a raw int code; this class gives it no meaning and no range.
     */
    private int source;
    /**
     * createTime and updateTime are unparsed strings, kept in whatever form they were set.
     */
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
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

    public String getPropertyAuthor() {
        return propertyAuthor;
    }

    public String getPropertyContent() {
        return propertyContent;
    }

    public String getPropertyDescription() {
        return propertyDescription;
    }

    public int getPropertyReadQuantity() {
        return propertyReadQuantity;
    }

    public String getPropertyTitle() {
        return propertyTitle;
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

    public void setPropertyAuthor(String propertyAuthor) {
        this.propertyAuthor = propertyAuthor;
    }

    public void setPropertyContent(String propertyContent) {
        this.propertyContent = propertyContent;
    }

    public void setPropertyDescription(String propertyDescription) {
        this.propertyDescription = propertyDescription;
    }

    public void setPropertyReadQuantity(int propertyReadQuantity) {
        this.propertyReadQuantity = propertyReadQuantity;
    }

    public void setPropertyTitle(String propertyTitle) {
        this.propertyTitle = propertyTitle;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
