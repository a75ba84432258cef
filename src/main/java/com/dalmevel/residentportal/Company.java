/*
 * Serializable record of one company a resident belongs to. It is stored as JSON in the default
 * shared preferences so the chosen company survives restarts. Being Serializable also lets it
 * travel in Intent extras between screens.
 */
package com.dalmevel.residentportal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.Serializable;

public class Company implements Serializable {
    public String companyName;
    public String wildcard;
    public int clientId;
    public int residentId;
    public String softwareId;
    public int instanceId;
    public String username;
    public String emergencyPhoneNumber;
    public boolean hasOnlineMaintenanceRequests;
    public boolean hasOnlineRentCollection;
    public String maintenanceRequestText;


    /**
     * Overwrites any previously saved company, since there is a single key; commit writes
     * synchronously before returning.
     */
    public static void SaveCompany(Company company, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        editor.putString(Constants.PREFS_KEY, gson.toJson(company));
        editor.commit();
    }

    public static Company GetSavedCompany(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Gson gson = new Gson();
        // A missing key yields an empty string, which Gson turns into null, so callers get null
        // when nothing has been saved yet.
        String companyJson = prefs.getString(Constants.PREFS_KEY, "");
        return gson.fromJson(companyJson, Company.class);
    }
}
