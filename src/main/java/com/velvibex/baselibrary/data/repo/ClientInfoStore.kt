package com.velvibex.baselibrary.data.repo

import android.util.LruCache

/** What the app learns about its client from the servers: its public IP and country. */
object ClientInfoStore {
    class ClientInfo(val ip: String?, val countryCode: Int?)

    /**
     * This returns the object itself, so Java code can call ClientInfoStore.getInstance().
     */
    @JvmStatic
    val instance: ClientInfoStore
        get() = this

    /** Real IP to fake IP of the addresses the tunnel has seen. */
    @JvmStatic
    val store = LruCache<String, String>(1024)

    /**
     * Volatile makes a save on one thread visible to readers on others; with no lock, the last
     * write wins.
     */
    @Volatile
    private var clientInfo: ClientInfo? = null

    @JvmStatic
    fun getClientInfo(): ClientInfo? = clientInfo

    @JvmStatic
    fun save(info: ClientInfo?) {
        // Passing null clears the stored info.
        clientInfo = info
    }
}
