/*
 * Names a callback type that takes a MasterConnection.Status value and returns nothing.
 */
package com.velvibex.baselibrary.service

typealias MasterCallback = (status: MasterConnection.Status) -> Unit
