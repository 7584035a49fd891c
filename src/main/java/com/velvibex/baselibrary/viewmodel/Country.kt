/*
 * Holds one country entry for a sectioned list and sorts entries by pinyin. Equality and hash use
 * only text, so entries that differ only in icon or data count as equal. An entry is a section
 * header when its text is one character and both icon and data are empty, as in Country("A").
 */
package com.velvibex.baselibrary.viewmodel

import android.graphics.Bitmap

import com.chad.library.adapter.base.entity.SectionEntity

data class Country(val text: String = "", val icon: String = "", val data: String = "") :
    Comparable<Country>, SectionEntity {
    var iconBmp: Bitmap? = null
    var pinyin: String = ""
    var abbr: String = ""


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Country) return false

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "Country(text='$text', icon='$icon', data='$data', pinyin='$pinyin, abbr='$abbr')"
    }

    override val isHeader: Boolean
        get() = text.length == 1 && icon.isEmpty() && data.isEmpty()

    override fun compareTo(other: Country): Int {
        return pinyin.compareTo(other.pinyin)
    }

}
