// Stand-in for the Facebook SDK's AccessToken (sign-in service, not available here): only the
// members the app and its tests call. It carries the profile of the account it was issued for.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private static AccessToken current;

    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public String getUserId() {
        return profile.optString("id");
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Stored only; the SDK also caches.
        current = accessToken;
    }
}
