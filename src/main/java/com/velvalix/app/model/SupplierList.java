/*
 * Pairs a count with an ArrayList of SupplierItem rows. The count is set on its own rather than
 * taken from datas.size(), and datas is null until setDatas is called.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

/**
 * 供应货源
 */
public class SupplierList{

    private int count;
    private ArrayList<SupplierItem> datas;

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

    public ArrayList<SupplierItem> getDatas(){
        return datas;
    }

    public void setDatas(ArrayList<SupplierItem> datas){
        this.datas = datas;
    }

}
