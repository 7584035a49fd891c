package com.velvibex.baselibrary.net

/** The environment switch the screens use: HcEnv. */
typealias NetEnv = HcEnv
