package com.velvibex.baselibrary.data.repo

import android.util.LruCache

/** Minimal form for the tunnel's fake-IP lookup (real IP -> fake IP); the data lane's class replaces it. */
object ClientInfoStore {
    val store = LruCache<String, String>(1024)
}
