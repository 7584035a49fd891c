package com.velvibex.baselibrary.net2

/**
 * Progress of a [FileDownloader.download]; called on the downloader's own thread.
 */
interface DownloadListener {
    /**
     * Implementations must switch to the main thread themselves before touching views.
     */
    fun onStart()

    /** Percent of the file written, 0..100. */
    fun onProgress(progress: Int)

    fun onSuccess(path: String)

    fun onError(t: Throwable)
}
