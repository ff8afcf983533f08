package com.cymenix.man.android.bluewater.utility;

import com.cymenix.man.android.bluewater.model.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives the device token from the push service and keeps it for the sign-up requests.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Firebase calls this when a token is issued and again whenever it changes. The saved
        // token can therefore differ between two sign-ups.
        new SessionManager(this).saveDeviceToken(token);
    }
}
