// Stand-in for the Facebook SDK's LoginManager (sign-in service, not available here). It signs in
// only the account that a test or a run has set with setAccount, and reports a cancel when none
// is set; logOut ends the sign-in.
package com.facebook.login;

import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private static JSONObject account;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Not in the SDK: the account that the next sign-in signs in, or null for none. */
    public static void setAccount(String id, String name, String email) {
        try {
            account = id == null ? null : new JSONObject().put("id", id).put("name", name).put("email", email);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Calls back at once; the SDK starts an activity and answers through the callback manager.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (account == null) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(account);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
