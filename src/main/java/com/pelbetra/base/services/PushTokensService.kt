package com.pelbetra.base.services

import com.pelbetra.base.client.Preferences
import com.pelbetra.base.network.apis.PushTokensApi
import com.pelbetra.base.utils.DataStore
import com.pelbetra.base.utils.DataStore.DataStoreItem.EvictionPolicy
import timber.log.Timber

/**
 * Registers the device's Firebase token with the backend for the signed-in user.
 */
class PushTokensService(
    private val pushTokensApi: PushTokensApi,
    private val preferences: Preferences,
    private val tokenService: TokenService,
    private val dataStore: DataStore
) {

    companion object {
        private const val PUSH_TOKEN = "push_token"
    }

    /**
     * Sends the stored Firebase token when it differs from the one last sent, or when forced;
     * nothing is sent while signed out.
     */
    fun sync(force: Boolean) {
        val token = preferences.firebaseToken
        // No token yet, or signed out: there is nothing to send, even when forced.
        if (token.isNullOrEmpty() || tokenService.getCurrentUserAccessToken() == null) {
            return
        }
        // Compared with the token last registered, so an unchanged token is not sent again.
        if (!force && token == dataStore.device.get<String>(PUSH_TOKEN)) {
            return
        }
        // The token is stored only on success, so a failed attempt is retried on the next sync.
        pushTokensApi.register(mapOf("token" to token)).subscribe(
            { dataStore.device.set(PUSH_TOKEN, token, EvictionPolicy.KEEP) },
            { Timber.e(it, "Could not register the push token.") }
        )
    }

    /**
     * Unregisters the token last sent, while the user's access token still allows it.
     */
    fun deleteCurrentPushToken() {
        val token = dataStore.device.get<String>(PUSH_TOKEN) ?: return
        pushTokensApi.delete(token).subscribe(
            {},
            { Timber.e(it, "Could not delete the push token.") }
        )
        // Removed at once, without waiting for the backend's answer.
        dataStore.remove("${dataStore.device.prefix}.$PUSH_TOKEN")
        dataStore.save()
    }
}
