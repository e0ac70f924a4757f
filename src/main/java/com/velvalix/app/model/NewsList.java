/*
 * Paged result holder that pairs a count with a list of NewsDetailItem. The count is stored apart
 * from the list, and datas stays null until it is set.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class NewsList {

    private int count;
    private ArrayList<NewsDetailItem> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<NewsDetailItem> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<NewsDetailItem> datas) {
        this.datas = datas;
    }


}
