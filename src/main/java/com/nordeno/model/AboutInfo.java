/*
 * Holds the about-screen strings that DataLoader copies from the served record; every field is set
 * once by the constructor and afterwards only read through getters.
 */
package com.nordeno.model;

public class AboutInfo {

    private String appName;
    private String appLogo;
    private String appDescription;
    private String appVersion;
    private String company;
    private String contact;
    private String email;
    private String website;
    private String extraInfo1;
    private String extraInfo2;

    /**
     * Argument order follows the keys DataLoader reads, app_name through app_extra_info_2; since
     * all ten are Strings, swapping two still compiles but fills the wrong field, so callers must
     * keep this exact order.
     */
    public AboutInfo(String appName, String appLogo, String appDescription, String appVersion, String company, String contact, String email, String website, String extraInfo1, String extraInfo2) {
        this.appName = appName;
        this.appLogo = appLogo;
        this.appDescription = appDescription;
        this.appVersion = appVersion;
        this.company = company;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.extraInfo1 = extraInfo1;
        this.extraInfo2 = extraInfo2;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getExtraInfo1() {
        return extraInfo1;
    }

    public String getExtraInfo2() {
        return extraInfo2;
    }
}
