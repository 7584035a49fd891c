package com.velvibex.baselibrary.util

fun isValidVersion(version: String?): Boolean {
    if (version == null) {
        return false
    }
    val parts = version.split('.')
    // Only the count of four dotted parts is checked, not that they are numbers.
    return parts.size == 4
}

fun String.compareVersion(other: String): Int {
    // Both strings need at least four numeric parts; otherwise toInt or indexing throws.
    val v1Parts = this.split(".").map { it.toInt() }
    val v2Parts = other.split(".").map { it.toInt() }

    for (i in 0..3) {
        if (v1Parts[i] != v2Parts[i]) {
            return v1Parts[i].compareTo(v2Parts[i])
        }
    }
    return 0
}
