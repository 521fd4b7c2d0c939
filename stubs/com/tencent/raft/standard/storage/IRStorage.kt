// Stand-in for Tencent RAFT's IRStorage (no registry serves it): a string key-value store.
package com.tencent.raft.standard.storage

interface IRStorage {
    /** The stored value, or [defaultValue] when the key is absent. */
    fun getString(key: String, defaultValue: String?): String?

    fun putString(key: String, value: String?)
}
