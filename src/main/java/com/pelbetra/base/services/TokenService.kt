package com.pelbetra.base.services

import com.pelbetra.base.models.AccessToken
import com.pelbetra.base.utils.DataStore
import com.pelbetra.base.utils.DataStore.DataStoreItem.EvictionPolicy

/**
 * Keeps each signed-in user's access token in the data store.
 */
class TokenService(private val dataStore: DataStore) {

    /**
     * The current user's token, or null when signed out.
     */
    fun getCurrentUserAccessToken(): AccessToken? {
        // No current user id means signed out, even when tokens of other users are stored.
        val userId = dataStore.state.get<String>(UsersService.CURRENT_USER_ID) ?: return null
        return dataStore.accessTokens.get<AccessToken>(userId)
    }

    /**
     * Stores the token that signing in gave the user; it outlives a restart.
     */
    fun setUserAccessToken(userId: String, accessToken: AccessToken) {
        dataStore.accessTokens.set(userId, accessToken, EvictionPolicy.KEEP)
    }

    fun removeUserAccessToken(userId: String) {
        // Keys are the section's prefix, a dot and the user id; save persists the removal.
        dataStore.remove("${dataStore.accessTokens.prefix}.$userId")
        dataStore.save()
    }
}
