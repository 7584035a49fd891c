package e.a.a

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.afollestad.materialdialogs.internal.main.DialogLayout

interface a {
  /**
   * In l.kt the argument is the negation of a(context), which checks the theme's textColorPrimary.
   */
  fun a(isLight: Boolean): Int
  fun a(
    context: Context,
    window: Window,
    layoutInflater: LayoutInflater,
    dialog: c_2
  ): ViewGroup

  fun a(root: ViewGroup): DialogLayout
  fun a(
    context: Context,
    window: Window,
    dialogLayout: DialogLayout,
    maxWidth: Int?
  )

  fun a(
    dialogLayout: DialogLayout,
    color: Int,
    cornerRadius: Float
  )

  fun a(dialog: c_2)
  fun b(dialog: c_2)
  fun onDismiss(): Boolean
}
