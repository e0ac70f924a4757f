/*
 * Pairs a count with a list of RankBean records. The count is set on its own and never taken from
 * datas.size(), and datas stays null until setDatas is called.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class RankList{

    private int count;
    private ArrayList<RankBean> datas;

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

    public ArrayList<RankBean> getDatas(){
        return datas;
    }

    public void setDatas(ArrayList<RankBean> datas){
        this.datas = datas;
    }

}
