/*
 * A panorama class with its sub products. Both this class and SubProductItem are Serializable
 * because they are passed to PanoramaSecondClassDetailActivity through an Intent.
 */
package com.velvalix.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PanoramaClassItem implements Serializable {
    private String name;
    /**
     * Image URL.
     */
    private String logo;
    private ArrayList<SubProductItem> subProductItemList;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public ArrayList<SubProductItem> getSubProductItemList() {
        return subProductItemList;
    }

    public static class SubProductItem implements Serializable {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
