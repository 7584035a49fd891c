/*
 * Result of a login: Success wraps data of any type and Error wraps a message, and toString labels
 * each case.
 */
package com.velvibex.baselibrary.login

sealed class LoginResult <out T>{
    data class Success<T>(val data: T) : LoginResult<T>()
    data class Error<T>(val message: String) : LoginResult<T>()

    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error<*> -> "Error[msg=$message]"
    }
}
