/*
 * Tracks the users signed in on this device and which one is current, using three data-store
 * sections: users by id, the list of authorized ids, and the current id in state. getMeFlowable
 * serves the cached current user or fetches one and stores it through addMyUser. setCurrentUserId
 * and removeMyUser change the current id and the id list. Writes use the KEEP policy, and removals
 * call save explicitly.
 */
package com.pelbetra.base.services

import com.pelbetra.base.models.User
import com.pelbetra.base.network.apis.UsersApi
import com.pelbetra.base.utils.DataStore
import com.pelbetra.base.utils.DataStore.DataStoreItem.EvictionPolicy
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The signed-in users and which of them is current, kept in the data store.
 */
class UsersService(private val usersApi: UsersApi, private val dataStore: DataStore) {

    companion object {
        /**
         * Public because TokenService reads the current user id under this same key.
         */
        const val CURRENT_USER_ID = "current_user_id"
        private const val IDS = "ids"
    }

    private fun currentUserId(): String? = dataStore.state.get<String>(CURRENT_USER_ID)

    private fun myUserIds(): List<String> = dataStore.authorizedUsers.get<List<String>>(IDS) ?: emptyList()

    /**
     * Ids whose user entry is missing are skipped, so this list can be shorter than the id list.
     */
    private fun myUsers(): List<User> = myUserIds().mapNotNull { dataStore.users.get<User>(it) }

    fun getCachedUser(): User? = currentUserId()?.let { dataStore.users.get<User>(it) }

    /**
     * The cached current user, or with refresh (or nothing cached) the one the backend returns,
     * which is stored.
     */
    fun getMeFlowable(refresh: Boolean): Flowable<User> {
        val cached = getCachedUser()
        // With refresh false and a user cached, no request is made and the cached copy is
        // returned.
        if (!refresh && cached != null) {
            return Flowable.just(cached)
        }
        return usersApi.me()
            .doOnNext { addMyUser(it) }
            .toFlowable(BackpressureStrategy.LATEST)
    }

    fun getMe(): Observable<User> = getMeFlowable(false).toObservable()

    fun reloadMe(): Single<User> = getMeFlowable(true).firstOrError()

    fun getCurrentUserBlocking(): User? = getCurrentUserBlocking(false)

    /**
     * Returns null without a request when nobody is current; otherwise it blocks the calling
     * thread until the first user arrives.
     */
    fun getCurrentUserBlocking(refresh: Boolean): User? =
        if (currentUserId() == null) null else getMeFlowable(refresh).blockingFirst()

    fun user(userId: String): Observable<User> = usersApi.user(userId)

    fun addMyUser(user: User) {
        dataStore.users.set(user.id, user, EvictionPolicy.KEEP)
        val ids = myUserIds()
        // The id is appended only once, so the list holds no duplicates; the user record itself is
        // overwritten on every call.
        if (!ids.contains(user.id)) {
            dataStore.authorizedUsers.set(IDS, ids + user.id, EvictionPolicy.KEEP)
        }
    }

    /**
     * Returns whether the current user changed.
     */
    fun setCurrentUserId(userId: String): Boolean {
        if (userId == currentUserId()) {
            return false
        }
        dataStore.state.set(CURRENT_USER_ID, userId, EvictionPolicy.KEEP)
        return true
    }

    fun getMyUserForCommunity(communityId: String?): User? = myUsers().firstOrNull { it.communityId == communityId }

    fun getMyUsers(): Observable<List<User>> = Observable.fromCallable { myUsers() }

    /**
     * Forgets the user; when it was current, nobody is current afterwards.
     */
    fun removeMyUser(userId: String) {
        // List minus drops only the first occurrence of the id. Because addMyUser never adds an id
        // twice, that is the only occurrence, and an absent id leaves the list as it was.
        dataStore.authorizedUsers.set(IDS, myUserIds() - userId, EvictionPolicy.KEEP)
        dataStore.remove("${dataStore.users.prefix}.$userId")
        if (currentUserId() == userId) {
            dataStore.remove("${dataStore.state.prefix}.$CURRENT_USER_ID")
        }
        dataStore.save()
    }
}
