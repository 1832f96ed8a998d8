/*
 * Handles Firebase instance-id token refreshes. It saves the new token in the app's Preferences
 * and then publishes CHANGED_PUSH_TOKENS on PotatoApplication.stream, so other parts of the app
 * can respond to the new token.
 */
package com.pelbetra.base.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelbetra.base.app.BasePotatoApplication;
import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.client.Preferences;
import com.pelbetra.base.network.ApplicationEvent;

public class FirebaseIdService extends FirebaseInstanceIdService {
    /**
     * Can be set through setFirebaseInstanceId; otherwise it is filled lazily with the default
     * instance on first use.
     */
    protected FirebaseInstanceId firebaseInstanceId;

    @Override
    public void onTokenRefresh() {
        String token = getFirebaseInstanceId().getToken();
        // The token is saved before the event is sent, so listeners read the new value.
        getPreferences().setFirebaseToken(token);

        ApplicationEvent<Void> event = new ApplicationEvent<>(ApplicationEvent.Key.CHANGED_PUSH_TOKENS);
        PotatoApplication.stream.onNext(event);
    }

    /**
     * Assumes the hosting Application is a BasePotatoApplication; any other type makes this cast
     * throw.
     */
    private BasePotatoApplication getPotatoApplication() {
        return (BasePotatoApplication) getApplication();
    }

    private Preferences getPreferences() {
        return getPotatoApplication().getAppComponent().preferences();
    }

    protected void setFirebaseInstanceId(FirebaseInstanceId firebaseInstanceId) {
        this.firebaseInstanceId = firebaseInstanceId;
    }

    private FirebaseInstanceId getFirebaseInstanceId() {
        if(firebaseInstanceId == null) {
            firebaseInstanceId = FirebaseInstanceId.getInstance();
        }

        return firebaseInstanceId;
    }
}
