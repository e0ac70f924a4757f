/*
 * Entry in a pinyin-indexed city list that holds an id, a type and a display name, and hands the
 * name to the index base class as its target text.
 */
package com.velvalix.app.city.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class CityBean extends BaseIndexPinyinBean {

    //bean字段
    private long id;
    private String name;
    private int type;

    public CityBean(int id, int type, String name) {
        super();
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike the other setters, this returns this, so calls can be chained.
     */
    public CityBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The name is also the index target, so setName changes what the index base class reads.
     */
    @Override
    public String getTarget() {
        return name;
    }
}
