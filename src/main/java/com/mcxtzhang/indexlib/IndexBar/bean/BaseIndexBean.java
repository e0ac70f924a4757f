/*
 * Holds an index tag set through a chained setter and returns the same value as the suspension
 * tag, with the suspension always shown; a null tag stays null in both getters.
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

import com.mcxtzhang.indexlib.suspension.ISuspensionInterface;

/**
 * 当需要添加IndexBar的Bean不需要被转成拼音时，就继承这个类
 */

public abstract  class BaseIndexBean implements ISuspensionInterface {
    private String baseIndexTag;

    public String getBaseIndexTag(){
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag){
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
