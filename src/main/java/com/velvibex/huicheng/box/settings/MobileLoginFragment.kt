/*
 * A phone-number login screen with a verification code sent by SMS. onViewCreated sets the
 * starting country code, ties the code button's label to the view model's loginStatus, and sets up
 * the click handlers. The picker started with request code 99 returns a new code through
 * onActivityResult. The countryCode label, kept as "+code", holds the chosen code: both the send
 * and login handlers read it back from there. A successful login sets the activity result and
 * finishes the host activity.
 */
package com.velvibex.huicheng.box.settings

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.velvibex.baselibrary.data.model.http.GetVerifyCodeResp
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.login.MobileLogin
import com.velvibex.baselibrary.net.NetEnv
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.router.WebRouter
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.ToastUtils
import com.velvibex.baselibrary.util.setOnFastClickListener
import com.velvibex.baselibrary.viewmodel.LoginViewModel
import com.velvibex.huicheng.box.R
import com.velvibex.huicheng.box.databinding.FragmentMobileLoginBinding

class MobileLoginFragment: BaseFragment<FragmentMobileLoginBinding>() {

    /**
     * The view model is scoped to this fragment, so loginStatus and its countdown outlive
     * configuration changes of the fragment.
     */
    private val loginViewModel by viewModels<LoginViewModel>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Debug builds prefill the phone field, and prefill the code field only when the network
        // environment index is 1.
        if (AppConfig.debug) {
            binding.phoneNumberEdit.setText("13000000000")
            if (NetEnv.instance.getEnvIndex()==1) {
                binding.verifyCodeEdit.setText("12345")
            }
        }

        // Debug builds ignore the stored code, and an empty result falls back to "86", so a debug
        // build always starts at "+86".
        val countryCode = loginViewModel.getCountryCode().let { if (AppConfig.debug) "" else it }.ifEmpty { "86" }
        binding.countryCode.text = "+$countryCode"
        // The flag icon is looked up by the bare code without "+". onActivityResult repeats this
        // when the user picks another country.
        val drawable = BitmapDrawable(resources, loginViewModel.getCountryIcon(countryCode))
        binding.countryCode.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        loginViewModel.loginStatus.observe(viewLifecycleOwner) {
            // A null status counts as 0. At 0 the button shows the free-request label, and any
            // other value is shown as seconds left, for example 42 gives "42s".
            val status = it?:0
            binding.getCode.text = if (status == 0) "免费获取" else "${status}s"
        }
        //挑选国家
        binding.countryCode.setOnFastClickListener {
            // The picker's answer is handled in onActivityResult under the same request code 99.
            WebRouter.start("/page/select_country",
                activity = requireActivity(), requestCode = 99)
        }

        //发送验证码(获取)
        binding.getCode.setOnFastClickListener {
            val phone = binding.phoneNumberEdit.text.toString()
            // The only check on the phone is a minimum of 6 characters.
            if (phone.length < 6) {
                ToastUtils.showDefault("请输入正确的手机号")
                return@setOnFastClickListener
            }
            // Sending goes on only when the status is exactly 0, so a running countdown blocks a
            // second request.
            if (loginViewModel.loginStatus.value != 0) {
                return@setOnFastClickListener
            }
            showProgress()
            // drop(1) strips the leading "+" from the label, so "+86" is sent as "86".
            loginViewModel.sendVerifyCode(phone, binding.countryCode.text.toString().drop(1),
                object : UserHttpCallback<GetVerifyCodeResp> {
                    override fun onResponse(resp: GetVerifyCodeResp) {
                        LogUtils.logDebugObject(resp)
                        hideProgress()
                        // On success, focus and the keyboard move to the code field so the user
                        // can type the received code.
                        KeyboardUtils.showSoftInput(binding.verifyCodeEdit)
                        ToastUtils.showDefault("验证码发送成功")
                    }

                    override fun onFailure(e: Throwable) {
                        LogUtils.logWarnObject(e)
                        hideProgress()
                        ToastUtils.showDefault(e.message)
                    }
                })
        }

        //登录
        binding.mobileLoginBtn.setOnFastClickListener {
            val phone = binding.phoneNumberEdit.text.toString()
            val verifyCode = binding.verifyCodeEdit.text.toString()
            if (phone.length < 6) {
                ToastUtils.showDefault("请输入正确的手机号")
                return@setOnFastClickListener
            }
            // The login path takes only a code of exactly 5 characters.
            if (verifyCode.length != 5) {
                ToastUtils.showDefault("请输入正确的验证码")
                return@setOnFastClickListener
            }
            // The keyboard is hidden before the progress overlay shows.
            KeyboardUtils.hideSoftInput(binding.verifyCodeEdit)
            showProgress()
            loginViewModel.login(
                MobileLogin(phone,
                    verifyCode,
                    binding.countryCode.text.toString().drop(1)),
                false,
                object : UserHttpCallback<LoginResp> {
                    override fun onResponse(resp: LoginResp) {
                        ToastUtils.showDefault("登录成功")
                        hideProgress()
                        // RESULT_OK tells the launching activity that login succeeded, and the
                        // link that sent the user here ("redirect") is opened. If the fragment is
                        // already detached, activity is null and nothing is set, opened or finished.
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.intent?.getStringExtra("redirect")?.let { WebRouter.start(it) }
                        activity?.finish()
                    }

                    // On failure the screen stays open so the user can retry, and the message from
                    // the exception is shown.
                    override fun onFailure(e: Throwable) {
                        LogUtils.logWarnObject(e)
                        ToastUtils.showDefault(e.message)
                        hideProgress()
                    }
                }
            )
        }
        //用户协议
        binding.userAgreement.setOnFastClickListener {
            // The title comes from resources and becomes null if the fragment has no context. The
            // agreement URL is fixed.
            WebRouter.start("/page/web",
                mapOf("title" to context?.resources?.getString(R.string.user_agreement),
                    "url" to "https://www.vendor.example/pages/user-agreement.html")
            )
        }
        //隐私协议
        binding.privacyAgreement.setOnFastClickListener {
            WebRouter.start("/page/web",
                mapOf("title" to context?.resources?.getString(R.string.privacy_agreement),
                    "url" to "https://www.vendor.example/pages/privacy-agreement.html")
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 99 matches the country picker. A missing or empty country_code extra leaves the current
        // code and icon as they are. A return of "44" shows "+44" with its flag.
        if (requestCode == 99) {
            val countryCode = data?.getStringExtra("country_code")
            if (countryCode != null && countryCode.isNotEmpty()) {
                binding.countryCode.text = "+$countryCode"
                val drawable = BitmapDrawable(resources, loginViewModel.getCountryIcon(countryCode))
                binding.countryCode.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }

    }

    companion object
}
