package com.velvalix.app.city.model;

/**
 * The data of the location header of the city list: the text it shows.
 */
public class CityTopHeaderBean {
    private String txt;

    public String getTxt() {
        return txt;
    }
}
