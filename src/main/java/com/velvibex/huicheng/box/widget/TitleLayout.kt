package com.velvibex.huicheng.box.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvibex.huicheng.box.R

/**
 * A row of tabs, one per (title, fragment, icon) entry; focusing or clicking a tab selects it and
 * reports its index.
 */
class TitleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var listener: ((Int) -> Unit)? = null
    private var selectedIndex = -1

    fun setTabs(tabs: Array<Triple<String, Fragment, Int>>, defaultIndex: Int) {
        removeAllViews()
        tabs.forEachIndexed { index, (title, _, icon) ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                isFocusable = true
                setBackgroundResource(R.drawable.title_tab)
                setTextColor(Color.WHITE)
                setPadding(32, 12, 32, 12)
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
                setOnFocusChangeListener { _, hasFocus -> if (hasFocus) select(index) }
                setOnClickListener { select(index) }
            })
        }
        selectedIndex = -1
        if (defaultIndex in tabs.indices) {
            selectedIndex = defaultIndex
            getChildAt(defaultIndex).isSelected = true
        }
    }

    fun setOnItemChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    private fun select(index: Int) {
        if (index == selectedIndex) return
        if (selectedIndex >= 0) getChildAt(selectedIndex).isSelected = false
        selectedIndex = index
        getChildAt(index).isSelected = true
        listener?.invoke(index)
    }
}
