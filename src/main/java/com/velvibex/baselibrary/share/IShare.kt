/*
 * Contract for sharing plain text or a titled, described web link.
 */
package com.velvibex.baselibrary.share

interface IShare {
    fun shareText(text: String)
    fun shareWeb(url: String, title: String, desc: String)
}
