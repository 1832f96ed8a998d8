// Stand-in for the Firebase Instance ID SDK, which is not served here: a service base class notified when the token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Minimal base service for token refresh callbacks. Subclasses override
 * {@link #onTokenRefresh()}; nothing calls it automatically.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the instance token changes. Does nothing by default. */
    public void onTokenRefresh() {
    }
}
