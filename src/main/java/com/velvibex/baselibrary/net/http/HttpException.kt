package com.velvibex.baselibrary.net.http

/** A failed request; the message is shown to the user. */
class HttpException(message: String) : Exception(message)
