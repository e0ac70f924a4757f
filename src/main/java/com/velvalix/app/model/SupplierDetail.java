/*
 * Pairs a count with a list of UserInfo records. The count is stored on its own and can differ
 * from the list size, and the list is null until set.
 */
package com.velvalix.app.model;

import java.util.List;

public class SupplierDetail{

    private int count;
    private List<UserInfo> datas;

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count = count;
    }

    public List<UserInfo> getDatas(){
        return datas;
    }

    public void setDatas(List<UserInfo> datas){
        this.datas = datas;
    }

}
