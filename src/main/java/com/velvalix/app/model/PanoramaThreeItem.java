/*
 * A third-level panorama group with its plastic materials; plasticMaterials may be null.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class PanoramaThreeItem {
    /**
     * Image URL.
     */
    private String img;
    private String name;
    private ArrayList<PanoramaPlasticMaterial> plasticMaterials;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PanoramaPlasticMaterial> getPlasticMaterials() {
        return plasticMaterials;
    }
}
