/*
 * Consent dialog that must be answered with one of its buttons, because back and outside taps are
 * both disabled. Agree dismisses the dialog, stores agree_privacy_agreement as true in shared
 * preferences, then calls onAgreeClickListener. Disagree exits the app through AppChannel. Two
 * phrases in readPrivacyAgreement become clickable and open the web page route with a title and
 * address.
 */
package com.velvibex.huicheng.box.dialog

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.SPStaticUtils
import com.velvibex.baselibrary.router.WebRouter
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.setClickText
import com.velvibex.baselibrary.util.setOnFastClickListener
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.DialogPrivacyAgreementBinding

class PrivacyAgreementDialog(activity: Activity) :
    BaseDialog<DialogPrivacyAgreementBinding>(activity, R.style.private_agreement_dialog) {


    /**
     * Left null, agreeing still saves the flag and closes the dialog.
     */
    var onAgreeClickListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        binding.disagree.setOnFastClickListener {
            AppChannel.exitApp()
        }
        // Agree holds focus when the dialog opens.
        binding.agree.requestFocus()

        binding.agree.setOnFastClickListener {
            dismiss()
            // The flag is written before the callback, so the listener already sees it as true.
            SPStaticUtils.put("agree_privacy_agreement", true)
            onAgreeClickListener?.invoke()
        }

        val readPrivacyAgreement = binding.readPrivacyAgreement
        // The two setClickText calls differ only in the marked phrase and the title and URL passed
        // to the /page/web route.
        readPrivacyAgreement.setClickText(
            "《示例应用用户协议》",
            R.color.app_main_color_light
        ) {
            WebRouter.start(
                "/page/web", mapOf(
                    "title" to readPrivacyAgreement.context.resources.getString(R.string.user_agreement),
                    "url" to "https://www.appvendor.example/pages/user-agreement.html"
                )
            )
        }
        readPrivacyAgreement.setClickText("《示例应用隐私协议》", R.color.app_main_color_light) {
            WebRouter.start(
                "/page/web", mapOf(
                    "title" to readPrivacyAgreement.context.resources.getString(R.string.privacy_agreement),
                    "url" to "https://www.appvendor.example/pages/privacy-agreement.html"
                )
            )
        }

    }
}
