package com.pelbetra.base.utils

import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.Semaphore

/**
 * Stores every value as a nested KeyPathMap whose leaves are JSON strings of DataStoreItem,
 * persisted as one JSON file; the single-permit semaphore serializes access to the map.
 */
class DataStore constructor(val file: File, val preferences: SharedPreferences) {

    companion object {
        const val GC_KEY = "gc"
        const val GC_INTERVAL = 1000 * 60 * 60 * 24 // 1 day
        const val GC_EVICTION_INTERVAL = 1000 * 60 * 60 * 24 * 14 // 14 days
    }

    val gson = GsonFactory.defaultGson()
    var map = KeyPathMap()
    @PublishedApi
    internal val semaphore = Semaphore(1)
    val state = DataStorePartition("state", this)
    val authorizedUsers = DataStorePartition("authorizedUsers", this)
    val communities = DataStorePartition("communities", this)
    val users = DataStorePartition("users", this)
    val posts = DataStorePartition("posts", this)
    val accessTokens = DataStorePartition("access_tokens", this)
    val device = DataStorePartition("device", this)

    /**
     * obj holds the value already encoded as JSON, so the item itself is encoded a second time
     * when stored in the map.
     */
    class DataStoreItem(
        val keyPath: String,
        val obj: String?,
        var lastReadAt: Date,
        private val evictionPolicy: EvictionPolicy = EvictionPolicy.NORMAL
    ) {
        // KEEP items are never evicted; NORMAL items go once their last read is older than
        // evictionDate.
        fun canEvict(evictionDate: Date): Boolean {
            return evictionPolicy == EvictionPolicy.NORMAL && lastReadAt < evictionDate
        }

        enum class EvictionPolicy {
            NORMAL,
            KEEP,
        }
    }

    class DataStorePartition(val prefix: String, val dataStore: DataStore) {

        /**
         * Keys become "prefix.keyPath", e.g. posts + "42" gives "posts.42", adding one level of
         * nesting.
         */
        inline fun <reified T> get(keyPath: String): T? {
            return dataStore.get(listOf(prefix, keyPath).joinToString("."))
        }

        fun set(
            keyPath: String,
            obj: Any?,
            evictionPolicy: DataStoreItem.EvictionPolicy = DataStoreItem.EvictionPolicy.NORMAL
        ) {
            dataStore.set(listOf(prefix, keyPath).joinToString("."), obj, evictionPolicy)
        }
    }

    fun load() {
        val time = Benchmark.benchmark {
            semaphore.acquire()

            val itemType: Type = object : TypeToken<KeyPathMap>() {}.type
            FileInputStream(file).reader().use { reader ->
                map = gson.fromJson(reader, itemType)
            }
            semaphore.release()
        }
        Timber.d("Loaded data store. time=$time")
    }

    fun save() {
        val time = Benchmark.benchmark {
            semaphore.acquire()
            try {
                file.writeText(gson.toJson(map))
            } finally {
                semaphore.release()
            }
        }
        Timber.d("Saved data store. time=$time")
    }

    /**
     * Reading is not side-effect free: a hit rewrites the item with a fresh lastReadAt, which
     * keeps it from eviction.
     */
    inline fun <reified T> get(keyPath: String): T? {
        semaphore.acquire()
        val value = map.getKeyPath(keyPath)
        semaphore.release()
        val item: DataStoreItem? =
            gson.fromJson(value as? String, object : TypeToken<DataStoreItem>() {}.type)
        if (item != null) touch(item)
        return if (item != null) gson.fromJson(
            item.obj,
            object : TypeToken<T>() {}.type
        ) else null
    }

    fun set(
        keyPath: String,
        obj: Any?,
        evictionPolicy: DataStoreItem.EvictionPolicy = DataStoreItem.EvictionPolicy.NORMAL
    ) {
        if (keyPath.isBlank()) {
            Timber.e("Cannot use 'set()' with an empty keyPath.")
            return
        }

        // The warning only logs; deeper paths are still written.
        if (keyPath.split(".").count() > 3) {
            Timber.w("keyPath should be less than 3 levels deep.")
        }

        semaphore.acquire()

        val item = DataStoreItem(keyPath, gson.toJson(obj), Date(), evictionPolicy)

        val itemString = gson.toJson(item)
        map.setKeyPath(keyPath, itemString)

        Timber.d("Set value. keyPath=$keyPath item=$itemString")
        semaphore.release()

        // KEEP values are flushed to disk at once, while NORMAL values wait for an explicit
        // save().
        if (evictionPolicy == DataStoreItem.EvictionPolicy.KEEP) {
            save()
        }
    }

    fun remove(keyPath: String) {
        semaphore.acquire()
        map.setKeyPath(keyPath, null)
        semaphore.release()
    }

    /**
     * Returns false without touching the map when the last run was less than a day ago; with no
     * stored timestamp, last is epoch 0, so the first call always runs.
     */
    fun gc(): Boolean {
        val now = Date()
        val last = Date(preferences.getLong(GC_KEY, 0))

        // perform eviction if it's been more than `GC_INTERVAL` since last GC
        if (last < Date(now.time - GC_INTERVAL)) {
            // The timestamp is recorded before eviction, so a failure during eviction still
            // suppresses the next run for a day.
            preferences.edit().putLong(GC_KEY, now.time).apply()
        } else {
            return false
        }

        semaphore.acquire()

        var evicted = 0
        // With a 14 day window, an item last read 15 days ago is removed.
        val evictionDate = Date(now.time - GC_EVICTION_INTERVAL)
        val time = Benchmark.benchmark {
            for (item in dataStoreItemsRecursive(map)) {
                if (item.canEvict(evictionDate)) {
                    // Eviction writes null at the leaf rather than deleting the key, so empty
                    // parent maps remain.
                    map.setKeyPath(item.keyPath, null)
                    evicted++
                }
            }
        }

        semaphore.release()
        Timber.d("Garbage collected the data store. time=$time evicted=$evicted")
        return true
    }

    /**
     * Clearing the timestamp makes the next gc() run regardless of the interval.
     */
    fun resetGC() {
        preferences.edit().remove(GC_KEY).apply()
    }

    fun touch(item: DataStoreItem) {
        semaphore.acquire()
        item.lastReadAt = Date()
        map.setKeyPath(item.keyPath, gson.toJson(item))
        semaphore.release()
    }

    // recursive method to traverse KeyPathMap hierarchy
    private fun dataStoreItemsRecursive(obj: Any?): List<DataStoreItem> {
        val arr = mutableListOf<DataStoreItem>()
        if (obj is String) {
            val item: DataStoreItem? =
                gson.fromJson(obj, object : TypeToken<DataStoreItem>() {}.type)
            item?.let {
                arr.add(item)
            }
        } else if (obj is KeyPathMap) {
            for (child in obj.values) {
                arr.addAll(dataStoreItemsRecursive(child))
            }
        }
        return arr
    }

}
