/*
 * A company's verification details, named as in SubmitVerifyInfo. Serializable because it travels
 * inside CompanyDetail through an Intent.
 */
package com.velvalix.app.model;

import java.io.Serializable;

/**
 * Every field is a String, including regDay and regCapital, so dates and amounts are kept as the
 * text received and are neither parsed nor checked here.
 */
public class VerifyInfo implements Serializable {
    private String regDay;
    private String regCapital;
    private String businessScope;
    private String regAddress;
    private String businessLicenseFile;
    /**
     * img1 to img9 are nine separate slots, not a list; a caller that wants every image reads each
     * getter in turn and must skip the ones that are null.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private String img6;
    private String img7;
    private String img8;
    private String img9;

    public String getRegDay() {
        return regDay;
    }

    public String getRegCapital() {
        return regCapital;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public String getBusinessLicenseFile() {
        return businessLicenseFile;
    }

    /**
     * Each getter returns the stored reference as it is, so a missing slot comes back null rather
     * than as an empty string.
     */
    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getImg5() {
        return img5;
    }

    public String getImg6() {
        return img6;
    }

    public String getImg7() {
        return img7;
    }

    public String getImg8() {
        return img8;
    }

    public String getImg9() {
        return img9;
    }
}
