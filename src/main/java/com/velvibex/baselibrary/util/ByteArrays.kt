package com.velvibex.baselibrary.util

import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Appends [other] to this array.
 */
fun ByteArray.merge(other: ByteArray): ByteArray {
    val combined = ByteArray(this.size + other.size)
    System.arraycopy(this, 0, combined, 0, this.size)
    System.arraycopy(other, 0, combined, this.size, other.size)
    return combined
}

/**
 * Builds a leading marker byte, the length of this array, this array, the length of
 * [passwordByteArray] and then [passwordByteArray]. Both lengths are stored as single bytes.
 */
fun ByteArray.mergeWithPassword(passwordByteArray: ByteArray): ByteArray {
    // Three extra bytes hold the marker and the two length bytes, so a 4-byte array with a 6-byte
    // password gives 13 bytes.
    val combined = ByteArray(this.size + passwordByteArray.size + 3)
    combined[0] = 0x01 // leading marker byte
    // toByte keeps only the low 8 bits, so a size of 256 is stored as 0 and sizes above 127 read
    // back negative.
    combined[1] = this.size.toByte() // length of this array (single byte)
    System.arraycopy(this, 0, combined, 2, this.size)
    combined[2 + this.size] = passwordByteArray.size.toByte() // password length
    System.arraycopy(passwordByteArray, 0, combined, 3 + this.size, passwordByteArray.size)
    return combined
}

/**
 * Reads [length] bytes from the start of this buffer, or all remaining bytes when [length] is -1.
 */
fun ByteBuffer.getByteArray(length: Int): ByteArray {
    (this as Buffer).position(0)
    // Position is reset to 0 first, so -1 yields the bytes from the start up to the limit.
    val len = if (length == -1) {
        this.remaining()
    } else {
        length
    }
    return ByteArray(len).also {
        get(it, 0, len)
    }
}
