package com.pelbetra.base.utils

/**
 * Keys are dot-separated paths, e.g. "users.7" resolves this["users"]["7"].
 */
class KeyPathMap : HashMap<String, Any?>() {

    fun getKeyPath(keyPath: String): Any? {
        return getValue(keyPaths(keyPath))
    }

    fun setKeyPath(keyPath: String, value: Any?) {
        setValue(keyPaths(keyPath), value)
    }

    /**
     * The list is consumed as recursion descends, so a new list is built per call.
     */
    private fun keyPaths(keyPath: String): MutableList<String> {
        return keyPath.split(".").toMutableList()
    }

    private fun getValue(keyPath: MutableList<String>): Any? {
        if (keyPath.isEmpty()) return null

        if (keyPath.size == 1) {
            return this[keyPath.first()]
        }

        val key = keyPath.first()
        keyPath.removeAt(0)

        // A path passing through a non-map value yields null instead of failing.
        return if (this[key] is KeyPathMap) {
            (this[key] as KeyPathMap).getValue(
                keyPath
            )
        } else {
            null
        }
    }

    private fun setValue(keyPath: MutableList<String>, value: Any?) {
        if (keyPath.size == 1) {
            this[keyPath.first()] = value
            return
        }

        val key = keyPath.first()
        keyPath.removeAt(0)

        // Missing intermediate levels are created; an existing non-map value blocks the write,
        // which is then silently dropped.
        if (this[key] ==  null) {
            this[key] = KeyPathMap()
        }

        if (this[key] is KeyPathMap) {
            (this[key] as KeyPathMap).setValue(
                keyPath,
                value
            )
        }
    }
}
