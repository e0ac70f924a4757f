/*
 * Adds to the indexed bean a stored pinyin string and an abstract target text for conversion, and
 * isNeedToPinyin returns true unless a subclass overrides it.
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

/**
 * 当要添加的参与IndexBar的Bean需要转成拼音，则继承这个类即可
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }


    public boolean isNeedToPinyin() {
        return true;
    }

    /**
     * 返回需要被转成拼音的目标字符串
     */
    public abstract String getTarget();

}
