package e.a.a

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.afollestad.materialdialogs.MaterialDialog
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
    dialog: MaterialDialog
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

  fun a(dialog: MaterialDialog)
  fun b(dialog: MaterialDialog)
  fun onDismiss(): Boolean
}
