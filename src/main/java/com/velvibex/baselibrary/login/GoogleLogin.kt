/*
 * Runs Google sign-in from an AppCompatActivity and hands the resulting server auth code to the
 * caller's callback. login builds a sign-in client from gso and launches its intent through
 * ActivityResultHelper. When the result comes back, the account is extracted from the returned
 * Intent. A successful sign-in stores serverAuthCode in authCode and reports Success. An
 * ApiException is logged and reported as an Error carrying the exception message.
 */
package com.velvibex.baselibrary.login

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.velvibex.baselibrary.util.ActivityResultHelper
import com.velvibex.baselibrary.util.LogUtils

class GoogleLogin(
    var activity: Activity? = null,
    var accessToken:String = "",
    var authCode:String = ""
) : ILogin {

    companion object {
        const val TYPE = "4"
    }

    override val type: String
        get() = TYPE

    val CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com"
    /**
     * Requests the drive.appdata scope, the user's email and a server auth code issued for
     * CLIENT_ID.
     */
    val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
        .requestServerAuthCode(CLIENT_ID)
        .requestEmail()
        .build()

    override fun login(callback: (LoginResult<*>) -> Unit) {
        LogUtils.logInfo("google login")
        // A null activity or one that is not an AppCompatActivity returns here without ever
        // calling callback.
        if (activity !is AppCompatActivity) {
            return
        }
        @Suppress("USELESS_CAST")
        val acy = activity as AppCompatActivity
        val mGoogleSignInClient = GoogleSignIn.getClient(acy, gso)
        val signInIntent: Intent = mGoogleSignInClient.signInIntent
        ActivityResultHelper.start(acy, signInIntent) { _, _, data ->
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                //为了拿serverAuthCode
                val account = task.getResult(ApiException::class.java)
                // A null account reaches no callback either.
                if (account != null) {
                    // A missing serverAuthCode is stored as an empty string and is still reported
                    // as Success.
                    authCode = account.serverAuthCode ?: ""
                    LogUtils.logInfo("serverAuthCode received")
                    callback(LoginResult.Success(authCode))
                }

            } catch (e: ApiException) {
                LogUtils.logWarnObject(e)
                callback(LoginResult.Error<Nothing>("Google sign in failed ${e.message}"))
            }
        }
    }
}
