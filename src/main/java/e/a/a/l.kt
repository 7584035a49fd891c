@file:JvmName("l")

package e.a.a

import android.content.Context
import e.a.a.r.e_2

/**
 * The Int from dialogBehavior is returned unchanged; only its boolean argument is derived here.
 */
internal fun a(context: Context, dialogBehavior: a): Int =
  dialogBehavior.a(!a(context))

internal fun a(context: Context): Boolean {
  val textColor =
    e_2.a(context, attr = android.R.attr.textColorPrimary)
  return e_2.a(textColor)
}
