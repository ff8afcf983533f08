package com.cymenix.man.android.bluewater.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

/**
 * Wraps two preference files. LoginSession holds the login flag and user data, and FCMSharedPref
 * holds the device token.
 */
public class SessionManager {

    private static String TAG = SessionManager.class.getSimpleName();
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    // Context
    private Context _context;
    // Sharedpref file name
    private static final String PREF_NAME = "LoginSession";
    private static final String SHARED_PREF_NAME = "FCMSharedPref";
    private static final String TAG_TOKEN = "tagtoken";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_KIND = "kind";
    public static final String KEY_CODE = "code";
    public static final String KEY_CITY = "city";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_STATE = "state";
    // Login flag key
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    // Set login flag
    public void setLogin(boolean isLoggedIn) {

        // commit() writes synchronously on the calling thread, unlike apply().
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }
    // Add the session parameters to the share preferences
    public void setUserData(String id, String name, String mail, String mobile, String kind, String code, String address, String state, String city){
        // Each call overwrites every key. A null argument removes that key, so a later read
        // returns null.
        editor.putString(KEY_ID, id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, mail);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_KIND, kind);
        editor.putString(KEY_CODE, code);
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_CITY, city);
        editor.putString(KEY_STATE, state);
        editor.commit();
    }

    /**
     * Returns a new map on every call. Keys that were never set or were cleared map to null.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String,String> user = new HashMap<String, String>();
        // user id
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        // user address
        user.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, null));
        // user city
        user.put(KEY_CITY, pref.getString(KEY_CITY, null));
        // user state
        user.put(KEY_STATE, pref.getString(KEY_STATE, null));
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        // user email
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        // user mobile phone
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));
        // user kind
        user.put(KEY_KIND, pref.getString(KEY_KIND, null));
        // user code
        user.put(KEY_CODE, pref.getString(KEY_CODE, null));


        return user;
    }

    /**
     * Because apply() writes asynchronously, the true result does not confirm the write reached
     * disk.
     */
    public boolean saveDeviceToken(String token){
        // store the device token in its own shared preferences file
        SharedPreferences sharedPreferences = _context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // This editor is local and separate from the login editor, so the token lives in another
        // file.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN, token);
        // this method will save the config changes to the shared referance
        editor.apply();

        return true;
    }

    // get device token
    public String getDeviceToken(){
        SharedPreferences sharedPreferences = _context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TAG_TOKEN, null);
    }


    /**
     * This clears only the LoginSession file, including the login flag. The device token survives
     * logout.
     */
    public void logoutUser(){
        // clear all data in the login shared preferences
        editor.clear();
        editor.commit();
    }
    // Check the login status from a boolean in the shared preferences
    public boolean isLoggedIn(){
        // Defaults to false when nothing has been saved or after logout.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
