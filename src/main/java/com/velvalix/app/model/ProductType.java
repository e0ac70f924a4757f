/*
 * A product type with the products under it. productList is an ArrayList because callers assign
 * it to ArrayList variables.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class ProductType {
    private int productTypeId;
    private String productTypeName;
    private ArrayList<ProductItem> productList;

    public int getProductTypeId() {
        return productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public ArrayList<ProductItem> getProductList() {
        return productList;
    }

    public static class ProductItem {
        /**
         * An int because it is also used as a view id.
         */
        private int productId;
        private String productName;
        private String productTypeName;

        public int getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductTypeName() {
            return productTypeName;
        }
    }
}
