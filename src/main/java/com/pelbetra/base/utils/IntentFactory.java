package com.pelbetra.base.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent a notification opens.
 */
public final class IntentFactory {
    public static final String EXTRA_PAYLOAD = "payload";

    private IntentFactory() {
    }

    /**
     * Opens the app itself, carrying the push message's data as JSON for the screen to route.
     */
    public static Intent route(Context context, String json) {
        // The package keeps ACTION_MAIN inside this app; NEW_TASK lets a non-activity context
        // start it.
        return new Intent(Intent.ACTION_MAIN)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_PAYLOAD, json);
    }
}
