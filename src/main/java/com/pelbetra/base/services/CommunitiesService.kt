package com.pelbetra.base.services

import com.pelbetra.base.client.Config
import com.pelbetra.base.models.Community
import com.pelbetra.base.network.apis.CommunitiesApi
import com.pelbetra.base.utils.DataStore
import com.pelbetra.base.utils.DataStore.DataStoreItem.EvictionPolicy

/**
 * The communities the app knows and which of them is current, kept in the data store.
 */
class CommunitiesService(
    private val communitiesApi: CommunitiesApi,
    private val dataStore: DataStore,
    private val config: Config
) {

    companion object {
        private const val CURRENT_COMMUNITY_ID = "current_community_id"
    }

    /**
     * The app's own community, as last fetched, or only its id before that.
     */
    fun getRootCommunity(): Community =
        dataStore.communities.get<Community>(config.rootCommunityId) ?: Community(config.rootCommunityId)

    /**
     * The current community, fetched and stored when it is not cached; the root community when
     * none was set.
     */
    fun getCurrentCommunityBlocking(): Community {
        // A stored id wins; with none, the root community's id from config is used.
        val id = dataStore.state.get<String>(CURRENT_COMMUNITY_ID) ?: config.rootCommunityId
        // The cache is read first, and only a miss calls the API, blocking the caller; on a fetch
        // error a bare Community(id) comes back unstored, so the next call tries again.
        return dataStore.communities.get<Community>(id)
            ?: communitiesApi.community(id)
                .doOnNext { store(it) }
                .onErrorReturnItem(Community(id))
                .blockingFirst()
    }

    /**
     * Makes the community current and sends it on Community.stream.
     */
    fun setCurrentCommunityId(communityId: String) {
        // Stored before the read that follows, since getCurrentCommunityBlocking takes the id from
        // state.
        dataStore.state.set(CURRENT_COMMUNITY_ID, communityId, EvictionPolicy.KEEP)
        // Blocks, and may hit the network, on the calling thread.
        Community.stream.onNext(getCurrentCommunityBlocking())
    }

    /**
     * The community with that slug, or null when the backend knows none.
     */
    fun findBySlug(slug: String): Community? =
        communitiesApi.findBySlug(slug).blockingFirst().firstOrNull()?.also { store(it) }

    private fun store(community: Community) {
        dataStore.communities.set(community.id, community, EvictionPolicy.KEEP)
    }
}
