/*
 * Pairs the hot-city list with the full city list. The constructor, getters and setters pass the
 * same list objects through without copying, so every holder of this object sees changes made to a
 * list.
 */
package com.velvalix.app.city.model;

import java.util.ArrayList;

public class CityVO {

    private ArrayList<CityBean> hotCity;
    private ArrayList<CityBean> cityList;

    public CityVO(ArrayList<CityBean> hotCity, ArrayList<CityBean> cityList) {

        this.hotCity = hotCity;
        this.cityList = cityList;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    public ArrayList<CityBean> getHotCity() {
        return hotCity;
    }

    public void setCityList(ArrayList<CityBean> cityList) {
        this.cityList = cityList;
    }

    public void setHotCity(ArrayList<CityBean> hotCity) {
        this.hotCity = hotCity;
    }
}
