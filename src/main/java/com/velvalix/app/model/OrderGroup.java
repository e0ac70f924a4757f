/*
 * Per-user summary of orders: a money total, how many orders, how many product models, and the
 * total quantity. The values are set from outside and are never recomputed here. The class is
 * Serializable and every field is a primitive, so all of them go through Java serialization.
 */
package com.velvalix.app.model;

import java.io.Serializable;

public class OrderGroup implements Serializable {

    /**
     * amount is a long while the counts beside it are ints, so it can hold a larger total than
     * they can.
     */
    private long amount;//总金额
    private int orderSum;//订单数目，order数据条数
    private int releaseProductNum;//对应多少种牌号/id
    private int totalQuantity;//总数
    private int userId;//用户id
    public long getAmount() {
        return amount;
    }

    public int getOrderSum() {
        return orderSum;
    }

    public int getReleaseProductNum() {
        return releaseProductNum;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public int getUserId() {
        return userId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setOrderSum(int orderSum) {
        this.orderSum = orderSum;
    }

    public void setReleaseProductNum(int releaseProductNum) {
        this.releaseProductNum = releaseProductNum;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
