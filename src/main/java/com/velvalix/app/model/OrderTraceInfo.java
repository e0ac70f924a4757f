/*
 * One trace entry for an order, held as five strings and built in a single constructor call. The
 * setters let each part be replaced later.
 */
package com.velvalix.app.model;

public class OrderTraceInfo {

    // 物流信息
    private String company;//物流公司
    private String type;//物流类型
    private String suppli;
    private String status;//订单状态
    /**
     * time is text, not a date type, so ordering entries by it compares strings.
     */
    private String time;

    /**
     * All five parameters are Strings, so passing them out of order still compiles. The expected
     * order is company, type, suppli, status, time.
     */
    public OrderTraceInfo(String company, String type, String suppli, String status, String time) {
        this.company = company;
        this.type = type;
        this.suppli = suppli;
        this.status = status;
        this.time = time;
    }

    public String getCompany() {
        return company;
    }

    public String getStatus() {
        return status;
    }

    public String getSuppli() {
        return suppli;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuppli(String suppli) {
        this.suppli = suppli;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
