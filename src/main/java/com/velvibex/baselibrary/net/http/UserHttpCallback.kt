package com.velvibex.baselibrary.net.http

/** The result of an HTTP request, delivered once. */
interface UserHttpCallback<T> {
    fun onResponse(resp: T)
    fun onFailure(e: Throwable)
}

/**
 * The same type under a second name; code may use either.
 */
typealias HttpCallback<T> = UserHttpCallback<T>
