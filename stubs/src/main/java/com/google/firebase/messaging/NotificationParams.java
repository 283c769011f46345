// Stand-in for Firebase Messaging's notification fields: read from the message extras ("gcm.notification.*", else plain keys).
package com.google.firebase.messaging;

import android.os.Bundle;

public class NotificationParams {
    final Bundle bundle;

    public NotificationParams(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    String getString(String key) {
        String value = bundle.getString("gcm.notification." + key);
        return value != null ? value : bundle.getString(key);
    }
}
