package com.velvibex.baselibrary.net.tcp

/**
 * A failed TCP request. [code] [CODE_UNREACHABLE]: the server could not be reached or answered
 * nothing in time, so the next server may be tried; [CODE_BAD_RESPONSE]: its answer did not parse.
 */
class TcpException(message: String, val code: Int = 0) : Exception(message) {
    /**
     * The default code 0 is neither of these.
     */
    companion object {
        const val CODE_UNREACHABLE = 1
        const val CODE_BAD_RESPONSE = 2
    }
}
