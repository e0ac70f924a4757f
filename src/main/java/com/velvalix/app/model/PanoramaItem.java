/*
 * A first-level panorama entry. Serializable because a list of them is passed to
 * PanoramaLinkFragment in its arguments Bundle.
 */
package com.velvalix.app.model;

import java.io.Serializable;

public class PanoramaItem implements Serializable {
    private long id;
    private String name;
    /**
     * Image URL.
     */
    private String logo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
