package com.velvibex.baselibrary.router

/** How a route is opened. */
enum class RouteMode {
    /**
     * The sole value; WebRouter opens every mode the same way.
     */
    DEFAULT
}
