package com.velvibex.baselibrary.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the ViewBinding type argument of the receiver's class (or of the nearest superclass
 * that names one) through the binding's static `inflate(LayoutInflater, ViewGroup, boolean)`.
 */
@Suppress("UNCHECKED_CAST")
fun <VB> Any.inflateBinding(
    inflater: LayoutInflater,
    parent: ViewGroup? = null,
    attachToParent: Boolean = false
): VB {
    // Starts at the runtime class and walks up, so the type argument is found even when deeper
    // subclasses name none.
    var type: Class<*>? = javaClass
    while (type != null) {
        (type.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.forEach {
            // Only a concrete Class counts; a type variable such as VB is skipped. The first
            // ViewBinding argument found wins.
            if (it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)) {
                return it.getMethod(
                    "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
                ).invoke(null, inflater, parent, attachToParent) as VB
            }
        }
        type = type.superclass
    }
    throw IllegalArgumentException("${javaClass.name} names no ViewBinding type argument")
}
