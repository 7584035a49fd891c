package com.velvibex.baselibrary.net.tcp

/**
 * The answer to one TCP request, on the main thread.
 */
interface TcpCallback<T> {
    fun onResponse(resp: T)
    /**
     * Only TcpException; its code tells whether another server is worth trying.
     */
    fun onFailure(e: TcpException)
}
