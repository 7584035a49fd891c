package com.velvibex.baselibrary.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.velvibex.baselibrary.ui.binding.inflateBinding

/**
 * Dialog whose content is the VB binding. The binding is inflated in the constructor, so it can be
 * written before the dialog is created or shown.
 */
abstract class BaseBindingDialog<VB : ViewBinding?>(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    /**
     * The type argument is read from this object's runtime class, so every concrete subclass must
     * name a concrete binding type.
     */
    val binding: VB = inflateBinding(LayoutInflater.from(getContext()))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs on first show, after the constructor inflated the binding, so values
        // written to it earlier appear at once.
        setContentView(binding!!.root)
    }
}
