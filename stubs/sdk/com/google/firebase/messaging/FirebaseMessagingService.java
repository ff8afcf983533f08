// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push service, no served
// package): a plain Service whose onNewToken the push service calls with the device token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
