/*
 * Declares the hooks a dialog calls to choose its theme, build and size its root view, paint its
 * background, and react around show and dismiss. getDialogLayout takes a root ViewGroup, such as
 * one returned by createView, and yields the DialogLayout that setWindowConstraints and
 * setBackgroundColor receive.
 */
package e.a.a

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogLayout

interface DialogBehavior {
  /**
   * In Theme.kt the argument is the negation of inferThemeIsLight(context), which checks the theme's textColorPrimary.
   */
  fun getThemeRes(isDark: Boolean): Int
  fun createView(
    context: Context,
    window: Window,
    layoutInflater: LayoutInflater,
    dialog: MaterialDialog
  ): ViewGroup

  fun getDialogLayout(root: ViewGroup): DialogLayout
  /**
   * maxWidth is nullable, so callers may pass null for it.
   */
  fun setWindowConstraints(
    context: Context,
    window: Window,
    dialogLayout: DialogLayout,
    maxWidth: Int?
  )

  fun setBackgroundColor(
    dialogLayout: DialogLayout,
    color: Int,
    cornerRadius: Float
  )

  fun onPreShow(dialog: MaterialDialog)
  fun onPostShow(dialog: MaterialDialog)
  fun onDismiss(): Boolean
}
