/*
 * Runs the Facebook SDK sign-in for the login flow. login registers a callback, adds a headless
 * ResultFragment and starts the SDK's read-permission login from that fragment. The activity
 * result comes back to the fragment, which passes it to the CallbackManager and then removes
 * itself. The callback then gets the access token, or an error on cancel or failure.
 */
package com.velvibex.baselibrary.login

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.velvibex.baselibrary.util.LogUtils
import com.facebook.login.LoginResult as FacebookResult

/**
 * Signs in with the Facebook SDK; the access token it gives goes to the backend in [accessToken].
 */
class FacebookLogin(var activity: Activity? = null) : ILogin {

    companion object {
        const val TYPE = "3"

        /** Without a Facebook app id in the build the SDK never starts, and nobody is logged in to it. */
        fun logout() {
            if (FacebookSdk.isInitialized()) LoginManager.getInstance().logOut()
        }
    }

    override val type: String
        get() = TYPE

    /**
     * Empty until a sign-in succeeds; after that it holds the SDK's token string.
     */
    var accessToken: String = ""

    /**
     * One manager per instance, shared by the registered callback and the ResultFragment.
     */
    private val callbackManager = CallbackManager.Factory.create()

    override fun login(callback: (LoginResult<*>) -> Unit) {
        LogUtils.logInfo("facebook login")
        // Without a FragmentActivity the call returns here, and the callback is never invoked.
        val acy = activity as? FragmentActivity ?: return
        if (!FacebookSdk.isInitialized()) {
            callback(LoginResult.Error<Nothing>("Facebook SDK not set up"))
            return
        }
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<FacebookResult> {
            override fun onSuccess(result: FacebookResult) {
                accessToken = result.accessToken.token
                callback(LoginResult.Success(accessToken))
            }

            override fun onCancel() {
                callback(LoginResult.Error<Nothing>("Facebook sign in cancelled"))
            }

            override fun onError(error: FacebookException) {
                LogUtils.logWarnObject(error)
                callback(LoginResult.Error<Nothing>("Facebook sign in failed ${error.message}"))
            }
        })
        // The SDK starts its own activity; a headless fragment hands its result back.
        val fragment = ResultFragment(callbackManager)
        // commitNow, so the fragment is attached before the SDK starts its activity from it.
        acy.supportFragmentManager.beginTransaction().add(fragment, "FacebookLogin").commitNow()
        LoginManager.getInstance().logInWithReadPermissions(fragment, listOf("public_profile"))
    }

    /**
     * The no-argument default lets the system recreate it, but a recreated fragment has no
     * manager, so it only removes itself.
     */
    class ResultFragment(private val callbackManager: CallbackManager? = null) : Fragment() {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            callbackManager?.onActivityResult(requestCode, resultCode, data)
            // Removes itself after one result; each login adds a new fragment.
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }
}
