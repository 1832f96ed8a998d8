// Stand-in for the Firebase Cloud Messaging SDK, which is not served here: a service base class that receives push messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Minimal base service for receiving push messages. Subclasses override
 * {@link #onMessageReceived(RemoteMessage)}; nothing calls it automatically.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called when a message arrives. Does nothing by default.
     *
     * @param message the received message
     */
    public void onMessageReceived(RemoteMessage message) {
    }
}
