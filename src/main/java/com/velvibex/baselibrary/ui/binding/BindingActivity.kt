/*
 * Base activity that inflates a VB view binding in onCreate and sets its root as content; binding
 * is lateinit, so reading it before super.onCreate throws.
 */
package com.velvibex.baselibrary.ui.binding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BindingActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
    }
}
