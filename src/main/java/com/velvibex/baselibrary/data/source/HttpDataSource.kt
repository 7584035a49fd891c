package com.velvibex.baselibrary.data.source

/** Base of the data sources that talk to the backend over HTTP. */
abstract class HttpDataSource
