/*
 * Declares one check whose implementations report whether some condition currently holds.
 */
package com.velvibex.baselibrary.condition

interface Condition {
    fun isSatisfied(): Boolean
}
