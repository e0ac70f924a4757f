/*
 * Holds a count and a list of HotKey entries, each a keyword with an int keyType and an int times
 * value. count is set separately from datas.
 */
package com.velvalix.app.model;

import java.util.List;

public class HotKeyList {
    private int count;
    private List<HotKey> datas;

    public int getCount() {
        return count;
    }

    public List<HotKey> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(List<HotKey> datas) {
        this.datas = datas;
    }

    /**
     * HotKey is a static nested class, so instances can be created without a HotKeyList. Its three
     * fields are set only through the setters and default to 0 or null.
     */
    public static class HotKey {
        private int keyType;
        private String keyword;
        private int times;

        public int getKeyType() {
            return keyType;
        }

        public String getKeyword() {
            return keyword;
        }

        public int getTimes() {
            return times;
        }

        public void setKeyType(int keyType) {
            this.keyType = keyType;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setTimes(int times) {
            this.times = times;
        }
    }
}
