package com.velvibex.baselibrary.condition

import com.velvibex.baselibrary.listener.IOnKeyListener

/** The activities' name for the fragments' key listener: one interface. */
typealias KeyEventHandler = IOnKeyListener
