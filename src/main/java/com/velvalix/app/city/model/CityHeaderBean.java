package com.velvalix.app.city.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * A header block of the city list (the hot cities): its cities, the title shown over the block
 * and the fixed tag it takes in the index bar, which is not converted to pinyin.
 */
public class CityHeaderBean extends BaseIndexPinyinBean {
    private List<CityBean> cityList;
    private String suspensionTag;

    public CityHeaderBean(List<CityBean> cityList, String suspensionTag, String indexBarTag) {
        this.cityList = cityList;
        this.suspensionTag = suspensionTag;
        setBaseIndexTag(indexBarTag);
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String getTarget() {
        return suspensionTag;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }
}
