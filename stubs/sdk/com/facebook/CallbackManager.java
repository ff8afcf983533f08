// Stand-in for the Facebook SDK's CallbackManager (sign-in service, not available here). The
// stand-in LoginManager answers at once, without starting an activity, so no activity result
// ever belongs to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, unlike the SDK's.
                    return false;
                }
            };
        }
    }
}
