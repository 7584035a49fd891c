/*
 * Picks a uniformly random Int in an inclusive range; for 10000..999999 this is nextInt(990000) +
 * 10000.
 */
@file:JvmName("RandomUtils")

package com.velvibex.baselibrary.util

import java.util.Random

fun randomInRange(range: IntRange): Int {
    return nextRandomInRange(range)
}

private fun nextRandomInRange(range: IntRange): Int {
    return Random().nextInt(range.endInclusive + 1 - range.start) + range.start
}
