/*
 * Chooses a dialog theme resource from the context's primary text color. Dark text counts as a
 * light theme, and the behavior maps the resulting dark flag to a resource.
 */
package e.a.a

import android.content.Context
import com.afollestad.materialdialogs.utils.MDUtil
import com.afollestad.materialdialogs.utils.MDUtil.isColorDark

internal fun inferTheme(context: Context, dialogBehavior: DialogBehavior): Int =
  dialogBehavior.getThemeRes(!inferThemeIsLight(context))

internal fun inferThemeIsLight(context: Context): Boolean {
  val textColor =
    MDUtil.resolveColor(context, attr = android.R.attr.textColorPrimary)
  // Dark primary text returns true (light theme), and light text returns false.
  return textColor.isColorDark()
}
