/*
 * String keys for preferences and Intent extras.
 */
package com.dalmevel.residentportal;

public class Constants {
    //Settings keys
    public static final String PORTAL_URL = "";
    public static final String SELECTED_COMPANY = "SelectedCompany";
    public static final String COMPANIES = "Companies";
    /**
     * Aliases SELECTED_COMPANY, so the saved company uses the same key as the Intent extra.
     */
    public static final String PREFS_KEY =SELECTED_COMPANY;

}
