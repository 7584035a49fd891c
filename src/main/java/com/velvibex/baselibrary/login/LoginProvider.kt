package com.velvibex.baselibrary.login

/** The login view model's name for [ILogin]. */
typealias LoginProvider = ILogin
