/*
 * Pairs a count with an ArrayList of VerifyInfo records. The two are set independently, so count
 * need not match the list size, and datas starts as null.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class VerifyList{

    private int count;
    private ArrayList<VerifyInfo> datas;

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

    public ArrayList<VerifyInfo> getDatas(){
        return datas;
    }

    public void setDatas(ArrayList<VerifyInfo> datas){
        this.datas = datas;
    }

}
