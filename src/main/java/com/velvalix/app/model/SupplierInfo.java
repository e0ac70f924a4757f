/*
 * Holds five text fields describing one supply record, all given at construction and replaceable
 * later through setters.
 */
package com.velvalix.app.model;

public class SupplierInfo{

    /**
     * Amount is stored as text, so no arithmetic or numeric check happens here.
     */
    private String amount;
    private String company;
    private String invoice;
    private String supply;
    private String time;

    /**
     * Parameters come in the order supply, amount, company, invoice, time, which differs from the
     * field order. Because all five are String, swapping two arguments still compiles without
     * error.
     */
    public SupplierInfo(String supply, String amount, String company, String invoice, String time){
        this.supply = supply;
        this.amount = amount;
        this.company = company;
        this.invoice = invoice;
        this.time = time;
    }

    public String getAmount(){
        return amount;
    }

    public String getCompany(){
        return company;
    }

    public String getInvoice(){
        return invoice;
    }

    public String getSupply(){
        return supply;
    }

    public String getTime(){
        return time;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }

    public void setCompany(String company){
        this.company = company;
    }

    public void setInvoice(String invoice){
        this.invoice = invoice;
    }

    public void setSupply(String supply){
        this.supply = supply;
    }

    public void setTime(String time){
        this.time = time;
    }
}
