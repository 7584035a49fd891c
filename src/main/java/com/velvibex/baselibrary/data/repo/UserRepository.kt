/*
 * Central singleton holding the signed-in user's session and account data, using a remote data
 * source for network calls and a local one for persistence. Login, token login and logout write
 * loginResp and userInfo, whose setters persist the value and push it to LiveData, and then notify
 * registered listeners with a from code that tells which path caused the change. Each successful
 * user-info fetch schedules the next fetch five minutes later and a one-shot timer for VIP expiry.
 * Payments choose an IPayment by pay type, then verify the order and query its status, keeping
 * unfinished orders in local storage so the init block can retry them in the background on a later
 * start.
 */
package com.velvibex.baselibrary.data.repo

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvibex.baselibrary.data.source.local.UserLocalDataSource
import com.velvibex.baselibrary.data.model.web.AppPayArguments
import com.velvibex.baselibrary.data.model.http.AddOrderResp
import com.velvibex.baselibrary.data.model.http.ConfirmUpWindowResp
import com.velvibex.baselibrary.data.model.http.GetNotificationResp
import com.velvibex.baselibrary.data.model.http.GetOrderStatusResp
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.data.model.http.GetVerifyCodeResp
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.data.model.http.OrderListResp
import com.velvibex.baselibrary.data.model.http.ReportInitInfoResp
import com.velvibex.baselibrary.data.model.http.SendExperienceTimeResp
import com.velvibex.baselibrary.data.model.http.TokenLoginResp
import com.velvibex.baselibrary.data.model.http.VerifyOrderResp
import com.velvibex.baselibrary.data.remote.UserRemoteDataSource
import com.velvibex.baselibrary.db.UserOrderBean
import com.velvibex.baselibrary.tracking.EventTracker
import com.velvibex.baselibrary.login.FacebookLogin
import com.velvibex.baselibrary.login.ILogin
import com.velvibex.baselibrary.login.LoginResult
import com.velvibex.baselibrary.login.MobileLogin
import com.velvibex.baselibrary.net.udp.ReportInfoData
import com.velvibex.baselibrary.net.http.HttpCallback
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.pay.AliPay
import com.velvibex.baselibrary.pay.CardPay
import com.velvibex.baselibrary.pay.IPayment
import com.velvibex.baselibrary.pay.PayPalPay
import com.velvibex.baselibrary.pay.PayCallbackParams
import com.velvibex.baselibrary.pay.WechatPay
import com.velvibex.baselibrary.push.PushHelper
import com.velvibex.baselibrary.service.ServiceMessenger
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.AppConfig
import com.velvibex.baselibrary.util.AppContext
import com.velvibex.baselibrary.util.DeviceInfo
import com.velvibex.baselibrary.util.LogUtils
import com.velvibex.baselibrary.util.PollingHandler
import com.velvibex.baselibrary.util.ToastUtils
import com.velvibex.baselibrary.util.safeSetValue

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/*
    负责逻辑、网络请求、数据处理
*/
object UserRepository {
    /**
     * Local broadcast action sent by delayNotifyVipExpires when the computed membership end time
     * has passed.
     */
    const val ACTION_VIP_EXPIRES = "action_vip_expires"

    /**
     * Returns the object itself, so callers written as UserRepository.instance reach the same
     * state as direct access.
     */
    val instance: UserRepository
        get() = this

    /**
     * Both sources are created once with the object and shared by every request made through it.
     */
    private val remoteDataSource = UserRemoteDataSource()
    private val localDataSource = UserLocalDataSource()

    //登录信息变化
    val loginUserInfoChangeListeners =
        mutableListOf<(loginResp: LoginResp?, userInfoResp: GetUserInfoResp?, from: Int) -> Unit>()

    //用户登录信息
    val loginRespLive by lazy {
        // Seeded from the loginResp getter, so the first observer sees any session already stored
        // locally.
        MutableLiveData<LoginResp?>().also {
            it.safeSetValue(loginResp)
        }
    }

    /**
     * Backing field stays null until the first read, which then pulls the stored session from
     * local storage.
     */
    var loginResp: LoginResp? = null
        get() {
            if (field == null) {
                localDataSource.loadLoginResp()?.let {
                    field = it
                    // Going through the setter here also writes the loaded value back to storage
                    // and pushes it to loginRespLive.
                    loginResp = it
                }
            }
            return field
        }
        set(value) {
            field = value
            // Null is persisted too, so logout clears the stored session as well as the in-memory
            // one.
            localDataSource.saveLoginResp(value)
            loginRespLive.safeSetValue(value)
        }

    //用户信息
    val userInfoLive by lazy {
        MutableLiveData<GetUserInfoResp?>().also {
            it.safeSetValue(userInfo)
        }
    }

    /**
     * Same lazy load as loginResp, but the getter assigns the field directly, so a value loaded
     * from storage is not pushed to userInfoLive.
     */
    var userInfo: GetUserInfoResp? = null
        get() {
            if (field == null) {
                field = localDataSource.loadUserInfo()
            }
            return field
        }
        set(value) {
            field = value
            localDataSource.saveUserInfo(value)
            userInfoLive.safeSetValue(value)
        }

    //是否登陆
    fun isLoggedIn(): Boolean =
        loginResp != null

    //会员剩余时间
    fun getRemainingTimeStr(): String {
        // Both timestamps come from the server and are parsed with sdf, so the remaining time does
        // not depend on the device clock. Example: a gap of 50 hours gives hours = 50, which is 24
        // or more, so the text is 2 days plus 2 hours; a gap under one hour gives hours = 0 and
        // the under-one-hour text; any parse error or a non-positive gap yields an empty string.
        return if (!userInfo?.nowTime.isNullOrEmpty() && !userInfo?.endTime.isNullOrEmpty()) {
            try {
                val nowTime = sdf.parse(userInfo!!.nowTime!!)?.time ?: 0
                val endTime = sdf.parse(userInfo!!.endTime!!)?.time ?: 0
                val delayTime = endTime - nowTime
                if (delayTime > 0) {
                    val hours = TimeUnit.MILLISECONDS.toHours(delayTime).toInt()
                    if (hours == 0) {
                        "不足1小时"
                    } else if (hours < 24) {
                        "${hours}小时"
                    } else {
                        val days = hours / 24
                        val hours2 = hours % 24
                        "${days}天${hours2}小时"
                    }
                } else {
                    ""
                }
            } catch (tr: Throwable) {
                ""
            }
        } else ""
    }

    //通知会员到期
    private fun delayNotifyVipExpires() {
        // Uses the same server time difference as getRemainingTimeStr; parse errors are swallowed
        // and no timer is scheduled.
        if (!userInfo?.nowTime.isNullOrEmpty() && !userInfo?.endTime.isNullOrEmpty()) {
            try {
                val nowTime = sdf.parse(userInfo!!.nowTime!!)?.time ?: 0
                val endTime = sdf.parse(userInfo!!.endTime!!)?.time ?: 0
                val delayTime = endTime - nowTime
                LogUtils.logInfo("vip expires delayTime = $delayTime")
                if (delayTime > 0) {
                    // Stopping the previous handler keeps at most one pending expiry timer, even
                    // though every successful user-info fetch calls this method.
                    notifyVipExpiresHandler?.stop()
                    notifyVipExpiresHandler =
                        PollingHandler.start(delayMillis = delayTime + 1000L, count = 1) {
                            LogUtils.logInfo("Vip Expires !!!")
                            requestUserInfo()

                            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(
                                Intent(ACTION_VIP_EXPIRES)
                            )
                        }
                }
            } catch (tr: Throwable) {
            }
        }
    }

    //注册登录用户信息变化监听
    fun registerLoginUserInfoChangeListener(listener: (loginResp: LoginResp?, userInfoResp: GetUserInfoResp?, from: Int) -> Unit) {
        loginUserInfoChangeListeners.add(listener)
        // The new listener is called at once with the current state and from = 2, so it does not
        // have to wait for the next change.
        listener.invoke(loginResp, userInfo, 2)
    }

    //解除注册
    fun unregisterLoginUserInfoChangeListener(listener: (loginResp: LoginResp?, userInfoResp: GetUserInfoResp?, from: Int) -> Unit) {
        loginUserInfoChangeListeners.remove(listener)
    }

    /**
     * Runs on first access to the object and starts the background recheck of orders that were
     * left unfinished.
     */
    init {
        checkUnSuccessOrderStatus()
    }

    //用户信息回调
    private val userInfoCallbacks =
        Collections.synchronizedList(ArrayList<UserHttpCallback<GetUserInfoResp>?>())

    //轮询获取用户信息
    private var pollingUserInfoHandler: PollingHandler? = null

    private var notifyVipExpiresHandler: PollingHandler? = null

    /**
     * A single shot, count = 1, five minutes out. Since requestUserInfo calls this on both success
     * and failure, the refresh repeats every five minutes for as long as a session with userId and
     * token exists.
     */
    fun pollingGetUserInfo() {
        pollingUserInfoHandler?.stop()

        pollingUserInfoHandler = PollingHandler.start(
            delayMillis = TimeUnit.MINUTES.toMillis(5),
            count = 1
        ) {
            requestUserInfo()
        }
    }

    //获取验证码计数
    private val _verifyCodeCount = MutableLiveData<Int>().also { it.safeSetValue(0) }
    val verifyCodeCount: LiveData<Int> = _verifyCodeCount

    //获取验证码
    fun getVerifyCode(
        phone: String,
        area: String,
        callback: UserHttpCallback<GetVerifyCodeResp>
    ) {
        remoteDataSource.getVerifyCode(phone, area, callback)

        // Example: outside debug the counter is set to 59, and 59 ticks at one-second intervals
        // lower it by one each time, so it reaches 0 after 59 seconds.
        val delaySecond: Int = if (AppConfig.debug) 5 else 59
        _verifyCodeCount.safeSetValue(delaySecond)
        PollingHandler.start(delayMillis = 1000L, intervalMillis = 1000L, count = delaySecond) {
            val count = (_verifyCodeCount.value ?: 0)
            _verifyCodeCount.safeSetValue(count - 1)
        }
    }

    /**
     * Format of the server's nowTime and endTime strings; used by getRemainingTimeStr and
     * delayNotifyVipExpires.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())



    //登录、绑定账号
    fun login(iLogin: ILogin, isBindAccount: Boolean, callback: UserHttpCallback<LoginResp>? = null) {
        LogUtils.logDebug("login with user type-> ${iLogin.type}, isBindAccount=$isBindAccount")

        iLogin.login {
            if (it is LoginResult.Success<*>) {
                // When binding, the current user id is sent so the server can link the accounts;
                // with no session the literal text null is sent, and for a plain login an empty
                // string.
                val oldUserId = if (isBindAccount) loginResp?.userId?.toString() ?: "null" else ""
                remoteDataSource.login(iLogin, oldUserId, object : UserHttpCallback<LoginResp> {
                    override fun onResponse(data: LoginResp) {
                        LogUtils.logInfo("login user = $data")
                        // A bound mobile takes priority: the first bound number becomes webName,
                        // and userType is forced to "1" whatever the login type.
                        if (data.bindInfo.isNotEmpty()) {
                            data.webName = data.bindInfo[0].mobile ?: ""
                            // Numbers with 7 or more characters have characters 3 through 6
                            // replaced, so an 11-digit number keeps its first three and last four
                            // digits around four asterisks.
                            data.displayName = if (data.webName.length < 7) data.webName
                                else data.webName.replaceRange(3, 7, "****")
                            data.userType = "1"
                        } else {
                            if (iLogin is MobileLogin) {
                                data.webName = iLogin.phone
                                data.displayName = if (iLogin.phone.length < 7) iLogin.phone
                                    else iLogin.phone.replaceRange(3, 7, "****")
                            } else {
                                data.webName = data.username
                                if (data.nickname.isEmpty()) {
                                    data.displayName = data.username
                                } else {
                                    data.displayName = data.nickname
                                }
                                // Example: a 15-character nickname becomes its first 12 characters
                                // (substring 0..11 is inclusive) followed by three dots.
                                if (data.displayName.length > 12) {
                                    data.displayName =
                                        data.displayName.substring(0..11) + "..."
                                }
                            }
                            data.userType = iLogin.type
                        }

                        // Stored before the callback and listeners run, so any of them reading
                        // loginResp already sees the new session.
                        loginResp = data
                        callback?.onResponse(data)
                        // 回调登录信息
                        for (listener in loginUserInfoChangeListeners) {
                            listener.invoke(loginResp, null, -1)
                        }

                        // from 4 marks a bind and 1 a normal login; value 1 also marks the fetched
                        // info as not automatic in requestUserInfo.
                        val from = if (isBindAccount) 4 else 1
                        requestUserInfo(null, from)

                        //注册绑定账号
                        PushHelper.bindAccount(data.username)
                    }

                    override fun onFailure(tr: Throwable) {
                        callback?.onFailure(tr)
                        // Only mobile logins report the phone and code with the failure; other
                        // login types report empty strings.
                        val (accountName, verifyCode) =
                            if (iLogin is MobileLogin) Pair(iLogin.phone, iLogin.code) else Pair(
                                "",
                                ""
                            )
                        EventTracker.reportLoginFailure(
                            iLogin.type,
                            accountName,
                            verifyCode,
                            tr.message ?: ""
                        )
                    }
                })
            } else if (it is LoginResult.Error<*>) {
                LogUtils.logWarn(it.message)
                // Any other LoginResult type is ignored and the callback is never invoked.
                callback?.onFailure(Exception(it.message))
            }
        }
    }

    /**
     * from is passed to every listener as is; tokenLogin passes -2 when the token is rejected.
     */
    fun logout(from: Int = -1) {
        LogUtils.logExecuteDebug()

        FacebookLogin.logout()

        // Both setters persist null, so the session is also gone after a restart.
        loginResp = null
        userInfo = null
        // 回调登录信息
        for (listener in loginUserInfoChangeListeners) {
            listener.invoke(null, null, from)
        }

        EventTracker.clear()
    }

    /**
     * Known from values: 1 and 4 after login or bind, 2 after token login, 0 by default. Only 1
     * and 2 change isAuto on the result.
     */
    fun requestUserInfo(callback: UserHttpCallback<GetUserInfoResp>? = null, from: Int = 0) {
        // 1->主动刷新  2=自动刷新
        LogUtils.logDebug("getUserInfo from=$from, loginResp=$loginResp")
        val userId = loginResp?.userId?.toString()
        val token = loginResp?.token

        // Without a session nothing is sent, the callback is not recorded and not called, and the
        // polling chain stops.
        if (!userId.isNullOrBlank() && !token.isNullOrBlank()) {
            userInfoCallbacks.add(callback)
            // Later callers only queue their callback; the single network result is handed to all
            // of them and the list is cleared.
            if (userInfoCallbacks.size > 1) return

            remoteDataSource.getUserInfo(userId, token, object : UserHttpCallback<GetUserInfoResp> {
                override fun onResponse(data: GetUserInfoResp) {
                    LogUtils.logDebug("update_user_info_success")
                    when (from) {
                        1 -> data.isAuto = false
                        2 -> data.isAuto = true
                        else -> {
                        }
                    }
                    // Assigned before listeners run, so they and the ReportInfoData below read the
                    // fresh value.
                    userInfo = data

                    // 回调登录信息
                    for (listener in loginUserInfoChangeListeners) {
                        listener.invoke(loginResp, data, from)
                    }

                    for (listener in userInfoCallbacks) {
                        listener?.onResponse(data)
                    }
                    userInfoCallbacks.clear()

                    // Rescheduled on every success so polling continues, and the VIP expiry timer
                    // is recomputed from the new endTime.
                    pollingGetUserInfo()
                    delayNotifyVipExpires()

                    // 同步主进程， 更新服务信息
                    val reportInfoData = ReportInfoData()
                    reportInfoData.setUsername(loginResp?.username ?: "")
                    reportInfoData.setAppId(AppChannel.getAppId())
                    reportInfoData.setTgyId(AppChannel.getTgyId())
                    reportInfoData.setPlatformCode(AppChannel.getPlatformCode())
                    reportInfoData.setMac(DeviceInfo.getMac())
                    // Falls back to 1 when no user info is present.
                    reportInfoData.setVip(userInfo?.isVip ?: 1)
                    reportInfoData.setSource("1")
                    // Sends the refreshed account summary, with source "1", to the main process
                    // through ServiceMessenger.
                    ServiceMessenger.Main.syncMainData(
                        reportInfoData = reportInfoData
                    )
                }

                override fun onFailure(tr: Throwable) {
                    for (listener in userInfoCallbacks) {
                        listener?.onFailure(tr)
                    }
                    userInfoCallbacks.clear()
                    LogUtils.logWarn("update_user_info_failed ！！！")
                    LogUtils.logErrorObject(tr)
                    // Polling restarts on failure too, so one failed request does not end the
                    // periodic refresh.
                    pollingGetUserInfo()
                }
            })
        }
    }

    /**
     * Kept so the pay result handler can ask the chosen payment whether the order needs server
     * verification.
     */
    private var payment: IPayment? = null
    fun addOrder(
        payType: String,
        productId: String,
        money: String,
        scanCode: String,
        callback: HttpCallback<AddOrderResp>
    ) {
        val username = loginResp?.username
        // Without a username the request is skipped and callback is not called.
        if (username.isNullOrEmpty()) {
            LogUtils.logWarn("username is null")
            return
        }
        remoteDataSource.addOrder(username, payType, productId, money, scanCode, callback)
    }

    fun doPay(context: Context, payArguments: AppPayArguments, payCallback: (PayCallbackParams) -> Unit) {
        LogUtils.logDebugObject(payArguments)
        // Accepts a whole number or one with one or two decimals, such as "12", "0", "0.5" or
        // "12.50"; "12.345", ".5", "-1" and an empty string fail and are reported with code -1.
        if (!Pattern.compile("(^[0-9](\\d+)?(\\.\\d{1,2})?$)|(^0$)|(^\\d\\.\\d{1,2}$)")
                .matcher(payArguments.money).matches()
        ) {
            payCallback.invoke(PayCallbackParams(-1, "error payment amount：" + payArguments.money))
            return
        }

        val iPayment: IPayment
        // Pay type codes 7, 12, 10 and 13 select the four payment classes; any other code is
        // reported as an error without starting a payment.
        when (payArguments.payType) {
            7 -> iPayment = AliPay()
            12 -> iPayment = CardPay()
            10 -> iPayment = PayPalPay()
            13 -> iPayment = WechatPay()
            else -> {
                payCallback.invoke(PayCallbackParams(-1, "error payment method：" + payArguments.payType))
                return
            }
        }
        payment = iPayment

        iPayment.pay(context, payArguments) { payCallbackParams: PayCallbackParams ->
            if (payCallbackParams.code != null && payCallbackParams.code == 0) {
                val userOrder = UserOrderBean(
                    payArguments.productId ?: "",
                    loginResp?.userId,
                    payArguments.payType,
                    payArguments.money,
                    payArguments.scanCode,
                    payArguments.description,
                    payCallbackParams.transactionId,
                    1
                )

                // Orders that need verification are saved locally before the request, so if the
                // app stops midway the init recheck can resume them; the other path queries status
                // with retryCount 5.
                if (payment?.isNeedVerifyOrder() == true) {
                    localDataSource.saveOrder(userOrder)
                    verifyOrder(userOrder, payCallbackParams, payCallback)
                } else {
                    getOrderStatus(userOrder, payCallbackParams, payCallback, 5)
                }
            } else {
                payCallback.invoke(PayCallbackParams(-1, payCallbackParams.message))
            }
        }
    }

    /**
     * 校验订单
     */
    private fun verifyOrder(
        userOrder: UserOrderBean,
        payCallbackParams: PayCallbackParams? = null,
        payCallback: ((PayCallbackParams) -> Unit)? = null
    ) {
        LogUtils.logDebugObject(userOrder)
        remoteDataSource.verifyOrder(userOrder, object : UserHttpCallback<VerifyOrderResp> {
            override fun onResponse(data: VerifyOrderResp) {
                LogUtils.logInfoObject(data)
                // Status 2 marks a verified order whose final state is still unknown; the recovery
                // in checkUnSuccessOrderStatus sends such orders to getOrderStatus instead of
                // verifying again.
                userOrder.status = 2
                localDataSource.updateOrder(userOrder)
                // retryCount 3 is passed through to the remote status query.
                getOrderStatus(userOrder, payCallbackParams, payCallback, 3)
            }

            override fun onFailure(tr: Throwable) {
                LogUtils.logErrorObject(tr)
                // On failure the order stays stored with status 1 and is verified again by the
                // recovery pass on a later start.
                payCallback?.invoke(PayCallbackParams(-1, tr.message))
            }
        })
    }

    /**
     * 获取订单状态
     */
    private fun getOrderStatus(
        userOrder: UserOrderBean,
        payCallbackParams: PayCallbackParams? = null,
        payCallback: ((PayCallbackParams) -> Unit)? = null,
        retryCount: Int = 0
    ) {
        LogUtils.logDebug("userOrder=$userOrder, payCallbackParams=$payCallbackParams")
        remoteDataSource.getOrderStatus(
            userOrder.orderId,
            object : UserHttpCallback<GetOrderStatusResp> {
                override fun onResponse(data: GetOrderStatusResp) {
                    // The original payment result goes to the caller on any response, before the
                    // order status is examined.
                    if (payCallbackParams != null) {
                        payCallback?.invoke(payCallbackParams)
                    }
                    val orderStatus = data.list?.getOrNull(0)?.status
                    LogUtils.logInfo("orderStatus=$orderStatus")
                    when (orderStatus) {
                        "3" -> {
                            // Status "3" and "1" both end tracking: the stored order is removed.
                            localDataSource.deleteOrder(userOrder)
                        }

                        "1" -> {
                            localDataSource.deleteOrder(userOrder)
                        }

                        "2" -> {
                            // Status "2" sends the order back to status 1 so the recovery pass
                            // verifies it again; the toast appears only on the interactive path,
                            // where payCallback is present.
                            userOrder.status = 1
                            localDataSource.updateOrder(userOrder)
                            if (payCallback != null) {
                                ToastUtils.showDefault("订单校验失败")
                            }
                        }
                    }
                }

                override fun onFailure(tr: Throwable) {
                    // On a failed query the order is left in storage unchanged.
                    payCallback?.invoke(PayCallbackParams(-1, tr.message))
                }
            },
            retryCount
        )
    }

    /**
     * Looks up a scan-code order without touching local storage; retryCount 0 is passed through to
     * the remote source.
     */
    fun getOrderStatus(
        scanCode: String,
        payCallback: ((PayCallbackParams) -> Unit)? = null
    ) {
        remoteDataSource.getOrderStatus(scanCode, object : UserHttpCallback<GetOrderStatusResp> {
            override fun onResponse(data: GetOrderStatusResp) {
                val orderStatus = data.list?.getOrNull(0)?.status
                LogUtils.logInfo("orderStatus=$orderStatus")
                // Only status "1" counts as success; "3" (closed) reports 3 with the server's
                // message. Any other status, or an empty list, reports -1.
                if ("1" == orderStatus) {
                    payCallback?.invoke(PayCallbackParams(0, ""))
                } else if ("3" == orderStatus) {
                    payCallback?.invoke(PayCallbackParams(3, data.msg))
                } else {
                    payCallback?.invoke(PayCallbackParams(-1, ""))
                }
            }

            override fun onFailure(tr: Throwable) {
                payCallback?.invoke(PayCallbackParams(-1, tr.message))
            }
        }, 0)
    }

    //vip信息自动刷新
    fun confirmUpWindow(callback: UserHttpCallback<ConfirmUpWindowResp>? = null) {
        LogUtils.logDebugObject(loginResp)
        val userId = loginResp?.userId?.toString()
        val token = loginResp?.token
        if (!userId.isNullOrBlank() && !token.isNullOrBlank()) {
            remoteDataSource.confirmUpWindow(
                userId,
                token,
                object : UserHttpCallback<ConfirmUpWindowResp> {
                    // A confirmed window is followed by a user-info refresh, so listeners receive
                    // the updated membership.
                    override fun onResponse(data: ConfirmUpWindowResp) {
                        callback?.onResponse(data)
                        requestUserInfo()
                    }

                    override fun onFailure(tr: Throwable) {
                        callback?.onFailure(tr)
                    }
                }
            )
        }
    }

    fun getNotification(callback: UserHttpCallback<GetNotificationResp>) {
        remoteDataSource.getNotification(callback)
    }


    fun getOrderList(callback: UserHttpCallback<OrderListResp>? = null) {
        LogUtils.logDebugObject(loginResp)
        val userId = loginResp?.userId?.toString()
        val token = loginResp?.token

        // Without a session nothing is sent and the callback is not called; the same holds in
        // sendExperienceTime.
        if (!userId.isNullOrBlank() && !token.isNullOrBlank()) {
            remoteDataSource.getUserOrderList(
                userId,
                token,
                object : UserHttpCallback<OrderListResp> {
                    override fun onResponse(data: OrderListResp) {
                        callback?.onResponse(data)
                    }

                    override fun onFailure(tr: Throwable) {
                        callback?.onFailure(tr)
                    }
                }
            )
        }
    }

    fun reportInitInfo(callback: UserHttpCallback<ReportInitInfoResp>) {
        remoteDataSource.reportInitInfo(callback)
    }

    fun sendExperienceTime(callback: UserHttpCallback<SendExperienceTimeResp>) {
        LogUtils.logDebugObject(loginResp)
        val userId = loginResp?.userId?.toString()
        val token = loginResp?.token
        if (!userId.isNullOrBlank() && !token.isNullOrBlank()) {
            remoteDataSource.sendExperienceTime(userId, token, callback)
        }
    }

    //重新token登录，获取主要信息
    fun tokenLogin(callback: UserHttpCallback<TokenLoginResp>) {
        // Local copy shadows the property so the null check allows direct access below.
        val loginResp = loginResp
        if (loginResp == null) {
            // With no session, any cached user info is cleared and the caller gets an immediate
            // failure.
            userInfo = null
            callback.onFailure(IllegalStateException("not login"))
            return
        }

        val ip = ClientInfoStore.getClientInfo()?.ip ?: ""
        val uid = loginResp.userId.toString()
        val token = loginResp.token
        // With a blank uid or token the method returns without calling the callback.
        if (uid.isBlank() || token.isBlank()) {
            return
        }
        remoteDataSource.tokenLogin(uid, token, ip, object : UserHttpCallback<TokenLoginResp> {
            override fun onResponse(data: TokenLoginResp) {
                callback.onResponse(data)
                // 回调登录信息
                for (listener in loginUserInfoChangeListeners) {
                    // Reads the property, not the local copy, and tags the change with -2.
                    listener.invoke(UserRepository.loginResp, null, -2)
                }
                // from 2 makes the fetched info marked as automatic.
                requestUserInfo(null, 2)

                val username = UserRepository.loginResp?.username
                if (!username.isNullOrEmpty()) {
                    //注册绑定账号
                    PushHelper.bindAccount(username)
                }
            }

            override fun onFailure(tr: Throwable) {
                // A rejected token ends the session, and listeners are told with from -2 before
                // the callback runs.
                logout(-2)
                callback.onFailure(tr)
            }
        })
    }

    /**
     * 查询订单状态
     */
    private fun checkUnSuccessOrderStatus() {
        LogUtils.logExecuteDebug()

        // Runs in the background and waits five seconds before each order, so the orders are
        // retried one by one rather than all at once.
        GlobalScope.launch {
            val orderList = localDataSource.getUnSuccessOrderList()
            orderList.forEach {
                Thread.sleep(5000)
                // Each pass raises retryCount and persists it before sending the request, so an
                // order is retried on three starts; on the fourth, with retryCount at 3, it is
                // deleted without a request.
                if (it.retryCount == 3) {
                    localDataSource.deleteOrder(it)
                    return@forEach
                }
                it.retryCount += 1
                localDataSource.updateOrder(it)
                // Status 1 orders are verified again, and status 2 orders only have their status
                // queried; other values are left alone. Null callbacks mean results only update
                // local storage.
                when (it.status) {
                    1 -> {
                        verifyOrder(it)
                    }

                    2 -> {
                        getOrderStatus(it, null, null, 0)
                    }
                }
            }
        }
    }
}
