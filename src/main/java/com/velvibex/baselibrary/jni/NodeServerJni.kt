package com.velvibex.baselibrary.jni

/**
 * The node-server protocol's native side; touching the object loads its library.
 */
object NodeServerJni {
    init {
        System.loadLibrary("nodeserver")
    }
}
