// Stand-in for the Firebase Instance ID SDK, which is not served here: hands out a stable per-install token.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Process-wide holder of a random instance token, created on first use.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    /** Returns the single process-wide instance. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Returns the token, generating a random UUID the first time. */
    public synchronized String getToken() {
        if (token == null) {
            // A local UUID; the real token is issued by Firebase servers.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
