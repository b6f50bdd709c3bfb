/*
 * Holds the four login-screen values (short and long description, logo path, company name), set
 * only through the constructor with no setters; AppSharedSystemPreference builds it from stored
 * keys and writes it back.
 */
package com.dordeza.ccasd.data;

import android.os.Bundle;

public class CompanyInformation {

    private String mLoginShortDescription;
    private String mLoginLongDescription;
    private String mCompanyLogoPath;
    private String mCompanyName;

    public CompanyInformation(String loginSortDescription, String loginLongDescription, String companyLogoPath, String companyName) {
        mLoginShortDescription = loginSortDescription;
        mLoginLongDescription = loginLongDescription;
        mCompanyLogoPath = companyLogoPath;
        mCompanyName = companyName;
    }

    public String getLoginShortDescription() {
        return mLoginShortDescription;
    }

    public String getLoginLongDescription() {
        return mLoginLongDescription;
    }

    public String getCompanyLogoPath() {
        return mCompanyLogoPath;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    /**
     * These Bundle keys differ from the preference keys in AppSharedSystemPreference, so readers
     * of the Bundle must use these names; null fields are put into the Bundle as null values.
     */
    public Bundle getBundle() {
        Bundle data = new Bundle();
        data.putString("LoginShortDescription", mLoginShortDescription);
        data.putString("LoginLongDescription", mLoginLongDescription);
        data.putString("CompanyLogoPath", mCompanyLogoPath);
        data.putString("CompanyName", mCompanyName);
        return data;
    }
}
