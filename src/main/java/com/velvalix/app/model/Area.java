/*
 * An area (city) from the area list. id is an Integer so that a hand-built "all areas" entry can
 * carry a null id.
 */
package com.velvalix.app.model;

public class Area {
    private Integer id;
    private int type;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
