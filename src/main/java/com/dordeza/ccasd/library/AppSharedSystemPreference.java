/*
 * Wraps one private SharedPreferences file that holds the current user ID, the set of every ID
 * ever made current, and profile values such as solution, company, email, Chinese and English
 * names and login branding. Setters write with a synchronous commit and return its result. Most
 * getters fall back to an empty string; the two name FromPreference getters fall back to null so
 * callers can tell an unset name from an empty one.
 */
package com.dordeza.ccasd.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordeza.ccasd.data.CompanyInformation;

import java.util.HashSet;
import java.util.Set;

public class AppSharedSystemPreference {

    private static final String PREFERENCE_FILE = "com.dordeza.ccasd.preference.system";

    private static final String PREFERENCE_KEY_CURRENT_USER = "current_user";
    private static final String PREFERENCE_KEY_ALL_USER = "all_user";


    private static final String PREFERENCE_KEY_SOLUTION_ID = "solutionid";
    private static final String PREFERENCE_KEY_COMPANY_ID = "companyid";
    private static final String PREFERENCE_KEY_EMAIL_ID = "email";

    private static final String PREFERENCE_KEY_CHINESE_NAME = "chinese_name";
    private static final String PREFERENCE_KEY_ENGLISH_NAME = "english_name";

    private static final String PREFERENCE_KEY_LOGIN_SHORT_DESCRIPTION = "login_sd";
    private static final String PREFERENCE_KEY_LOGIN_LONG_DESCRIPTION = "login_ld";
    private static final String PREFERENCE_KEY_LOGIN_COMPANY_LOGO_PATH = "login_company_logo";
    private static final String PREFERENCE_KEY_LOGIN_COMPANY_NAME = "login_company_name";


    private SharedPreferences mSharedPref;

    public AppSharedSystemPreference(Context context) {
        mSharedPref = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns false without writing when userID is already current, so false means either
     * unchanged or a failed commit. Example: current "a", all {"a"}; setCurrentUser("b") stores
     * {"a","b"}, makes "b" current and returns the commit result.
     */
    public boolean setCurrentUser(String userID) {
        if (mSharedPref.getString(PREFERENCE_KEY_CURRENT_USER, "").equals(userID) == false) {
            Set<String> userSet = mSharedPref.getStringSet(PREFERENCE_KEY_ALL_USER, null);
            SharedPreferences.Editor editor = mSharedPref.edit();

            if (userSet == null) {
                userSet = new HashSet<String>();
                userSet.add(userID);
                editor.putStringSet(PREFERENCE_KEY_ALL_USER, userSet);
            } else if (userSet.contains(userID) == false) {
                // The set returned by getStringSet must not be modified, so a copy gets the new ID
                // before it is stored.
                Set<String> list = new HashSet<String>(userSet);
                list.add(userID);
                editor.putStringSet(PREFERENCE_KEY_ALL_USER, list);
            }

            editor.putString(PREFERENCE_KEY_CURRENT_USER, userID);
            return editor.commit();
        }
        return false;
    }

    public String getCurrentUser() {
        return mSharedPref.getString(PREFERENCE_KEY_CURRENT_USER, "");
    }

    public String getCurrentUserFromPreference() {
        return mSharedPref.getString(PREFERENCE_KEY_CURRENT_USER, "");
    }

    /**
     * Returns null rather than an empty set when no user was ever stored; the returned set must
     * not be modified.
     */
    public Set<String> getAllUser() {
        return mSharedPref.getStringSet(PREFERENCE_KEY_ALL_USER, null);
    }

    /**
     * Removes each listed ID from the stored set and ignores IDs not present. Returns false
     * without writing when the stored set is missing or empty, and leaves the current user as it
     * is even if that ID is deleted.
     */
    public boolean deleteUser(Set<String> deleteValueSet) {
        boolean result = false;

        Set<String> userSet = mSharedPref.getStringSet(PREFERENCE_KEY_ALL_USER, null);
        if (userSet != null && userSet.size() > 0) {

            Set<String> user = new HashSet<String>(userSet);

            for (String str : deleteValueSet) {
                if (user.contains(str)) {
                    user.remove(str);
                }
            }
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putStringSet(PREFERENCE_KEY_ALL_USER, user);
            result = editor.commit();
        }
        return result;
    }

    /**
     * Stores an empty string, which getCurrentUser also returns when the key is absent, so a
     * cleared user and a never-set user read the same; the all-user set is untouched.
     */
    public boolean cleanCurrentUser() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_KEY_CURRENT_USER, "");
        return editor.commit();
    }

    public boolean setSolutionID(String solutionID) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_KEY_SOLUTION_ID, solutionID);
        return editor.commit();
    }

    public String getSolutionID() {
        return mSharedPref.getString(PREFERENCE_KEY_SOLUTION_ID, "");
    }

    public boolean setCompanyID(String companyID) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_KEY_COMPANY_ID, companyID);
        return editor.commit();
    }

    public String getCompanyID() {
        return mSharedPref.getString(PREFERENCE_KEY_COMPANY_ID, "");
    }

    public String getCompanyIDFromPreference() {
        return mSharedPref.getString(PREFERENCE_KEY_COMPANY_ID, "");
    }

    public boolean setEmail(String email) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_KEY_EMAIL_ID, email);
        return editor.commit();
    }

    public String getEmail() {
        return mSharedPref.getString(PREFERENCE_KEY_EMAIL_ID, "");
    }

    /**
     * Returns null only when all four values are empty or absent. If any one is non-empty an
     * object is built with the rest as empty strings, e.g. only a saved company name gives an
     * object with three empty strings.
     */
    public CompanyInformation getCompanyInformation() {
        CompanyInformation info = null;
        String shortDescription = mSharedPref.getString(PREFERENCE_KEY_LOGIN_SHORT_DESCRIPTION, "");
        String longDescription = mSharedPref.getString(PREFERENCE_KEY_LOGIN_LONG_DESCRIPTION, "");
        String logo_path = mSharedPref.getString(PREFERENCE_KEY_LOGIN_COMPANY_LOGO_PATH, "");
        String company_name = mSharedPref.getString(PREFERENCE_KEY_LOGIN_COMPANY_NAME, "");
        if (shortDescription.length() > 0 || longDescription.length() > 0 || logo_path.length() > 0 || company_name.length() > 0) {
            info = new CompanyInformation(shortDescription, longDescription, logo_path, company_name);
        }
        return info;
    }

    /**
     * info must be non-null; a null field passed to putString removes that key, which
     * getCompanyInformation then reads back as an empty string.
     */
    public boolean setCompanyInformation(CompanyInformation info) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_KEY_LOGIN_SHORT_DESCRIPTION, info.getLoginShortDescription());
        editor.putString(PREFERENCE_KEY_LOGIN_LONG_DESCRIPTION, info.getLoginLongDescription());
        editor.putString(PREFERENCE_KEY_LOGIN_COMPANY_LOGO_PATH, info.getCompanyLogoPath());
        editor.putString(PREFERENCE_KEY_LOGIN_COMPANY_NAME, info.getCompanyName());
        return editor.commit();
    }

    public boolean setChineseName(String chinese_name) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_KEY_CHINESE_NAME, chinese_name);
        return editor.commit();
    }

    public String getChineseName() {
        return mSharedPref.getString(PREFERENCE_KEY_CHINESE_NAME, "");
    }

    /**
     * Defaults to null, unlike getChineseName, so a never-set name is distinguishable from one set
     * to an empty string.
     */
    public String getChineseNameFromPreference() {
        return mSharedPref.getString(PREFERENCE_KEY_CHINESE_NAME, null);
    }

    public boolean setEnglishName(String english_name) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(PREFERENCE_KEY_ENGLISH_NAME, english_name);
        return editor.commit();
    }

    public String getEnglishName() {
        return mSharedPref.getString(PREFERENCE_KEY_ENGLISH_NAME, "");
    }

    /**
     * Null when unset, the same as getChineseNameFromPreference.
     */
    public String getEnglishNameFromPreference() {
        return mSharedPref.getString(PREFERENCE_KEY_ENGLISH_NAME, null);
    }

}
