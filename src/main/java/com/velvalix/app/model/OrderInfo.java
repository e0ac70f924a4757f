/*
 * Bundles one order's detail, its track list and two UserInfo parties, gongSupplier and
 * gouSupplier, into a single object that can be passed around as one value.
 */
package com.velvalix.app.model;

public class OrderInfo {
    private OrderDetail orderDetail;
    private OrderTrackList orderTrackList;
    private UserInfo gongSupplier;
    private UserInfo gouSupplier;

    /**
     * Stores the four references as given, with no null checks and no copies. Later changes to
     * those objects therefore show through this one, and any of the four may be null.
     */
    public OrderInfo(OrderDetail orderDetail, OrderTrackList orderTrackList, UserInfo gongSupplier, UserInfo gouSupplier) {
        this.orderDetail = orderDetail;
        this.orderTrackList = orderTrackList;
        this.gongSupplier = gongSupplier;
        this.gouSupplier = gouSupplier;
    }

    public UserInfo getGongSupplier() {
        return gongSupplier;
    }

    public UserInfo getGouSupplier() {
        return gouSupplier;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public OrderTrackList getOrderTrackList() {
        return orderTrackList;
    }

    public void setGongSupplier(UserInfo gongSupplier) {
        this.gongSupplier = gongSupplier;
    }

    public void setGouSupplier(UserInfo gouSupplier) {
        this.gouSupplier = gouSupplier;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setOrderTrackList(OrderTrackList orderTrackList) {
        this.orderTrackList = orderTrackList;
    }
}
