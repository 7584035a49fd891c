/*
 * Base fragment that inflates a VB binding in onCreateView and clears it in onDestroyView. The
 * binding accessor throws whenever the field is null. Subclasses may use it only while the view
 * exists.
 */
package com.velvibex.baselibrary.ui.binding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.velvibex.baselibrary.util.LogUtils

abstract class BindingFragment<VB : ViewBinding> : Fragment() {

    private var _binding: VB? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that window it throws.
     */
    val binding
        get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The field is already null here, so onBindingDestroyed must not read binding.
        onBindingDestroyed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No container is passed to inflateBinding.
        _binding = inflateBinding(layoutInflater)
        LogUtils.logDebug("binding=$binding")
        return binding.root
    }

    abstract fun onBindingDestroyed()
}
