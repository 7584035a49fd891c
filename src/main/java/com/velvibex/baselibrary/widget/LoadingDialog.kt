package com.velvibex.baselibrary.widget

import android.content.Context
import com.velvibex.baselibrary.loading.LoadingIndicatorBinding
import com.velvibex.baselibrary.ui.BaseBindingDialog

/**
 * The loading indicator shown over an activity while it waits.
 */
class LoadingDialog(context: Context) : BaseBindingDialog<LoadingIndicatorBinding>(context, 0)
