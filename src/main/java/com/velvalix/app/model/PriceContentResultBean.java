/*
 * Row of a price result: a name, a city, a company, the amount as text and a supplier count. All
 * of them are fixed by the constructor and can be changed by the setters.
 */
package com.velvalix.app.model;

public class PriceContentResultBean {
    private String name;
    private String city;
    private String company;
    /**
     * amount is a String, so it is shown as given, and any arithmetic on it needs a parse first.
     */
    private String amount;
    private int supplierCount;

    /**
     * The first four parameters are all Strings, so swapping any two still compiles. The expected
     * order is name, city, company, amount.
     */
    public PriceContentResultBean(String name, String city, String company, String amount, int supplierCount) {
        this.name = name;
        this.city = city;
        this.company = company;
        this.amount = amount;
        this.supplierCount = supplierCount;
    }

    public String getAmount() {
        return amount;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getName() {
        return name;
    }

    public int getSupplierCount() {
        return supplierCount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSupplierCount(int supplierCount) {
        this.supplierCount = supplierCount;
    }

}
