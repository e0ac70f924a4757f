/*
 * Gathers the values for one verification submission in a plain bean: an owning user id plus text
 * fields for license, registration and scope data. Each field is set and read one by one, with no
 * checks.
 */
package com.velvalix.app.model.request;

public class SubmitVerifyInfo {
    /**
     * The only primitive field, so it reads 0 when never set; every other field is a String and
     * stays null until set.
     */
    private long userId;
    private String userName;
    private String businessLicenseFile;
    /**
     * Both days are kept as text and never parsed here, so nothing checks that regDay comes before
     * endDay.
     */
    private String endDay;
    private String regDay;
    private String businessLicense;
    private String regAddress;
    private String regCapital;
    private String legalPerson;
    private String businessScope;
    /**
     * A single String rather than an array as in FormulaAdd, so any list of images has to be
     * packed into this one value by the caller.
     */
    private String imgs;

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getBusinessLicenseFile() {
        return businessLicenseFile;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getEndDay() {
        return endDay;
    }

    public String getImgs() {
        return imgs;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public String getRegCapital() {
        return regCapital;
    }

    public String getRegDay() {
        return regDay;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public void setBusinessLicenseFile(String businessLicenseFile) {
        this.businessLicenseFile = businessLicenseFile;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public void setRegCapital(String regCapital) {
        this.regCapital = regCapital;
    }

    public void setRegDay(String regDay) {
        this.regDay = regDay;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
