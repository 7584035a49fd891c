package com.velvibex.baselibrary.data.remote

import android.annotation.SuppressLint
import com.velvibex.baselibrary.data.model.http.AddOrderResp2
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
import com.velvibex.baselibrary.data.repo.ClientInfoStore
import com.velvibex.baselibrary.data.source.HttpDataSource
import com.velvibex.baselibrary.db.UserOrderBean
import com.velvibex.baselibrary.login.FacebookLogin
import com.velvibex.baselibrary.login.GoogleLogin
import com.velvibex.baselibrary.login.ILogin
import com.velvibex.baselibrary.login.MobileLogin
import com.velvibex.baselibrary.net.http.ApiManager
import com.velvibex.baselibrary.net.http.HttpCallback
import com.velvibex.baselibrary.net.http.MyServiceApi
import com.velvibex.baselibrary.net.http.UserHttpCallback
import com.velvibex.baselibrary.net.http.UserServiceApi
import com.velvibex.baselibrary.util.AppChannel
import com.velvibex.baselibrary.util.DeviceInfo
import com.velvibex.baselibrary.util.LogUtils

import org.json.JSONObject

/**
 * 远程数据源
 */
class UserRemoteDataSource : HttpDataSource() {
    /**
     * Every method except addOrder posts through this chargeApi service as a command plus a JSON
     * string body.
     */
    private val myServiceApi: MyServiceApi = ApiManager.instance.chargeApi()
    private val userServiceApi: UserServiceApi = ApiManager.instance.userServiceApi()

    /**
     * 自动登录接口
     */
    fun tokenLogin(userId: String, token: String, ip: String, callback: UserHttpCallback<TokenLoginResp>) {
        val machineCode = DeviceInfo.getShortUniqueId()
        // The token is left out of this log line; only userId, ip and machine code are printed.
        LogUtils.logDebug("userId=$userId, ip=$ip, machineCode=$machineCode")

        /**
         * 入参
         * token : 用户登录成功返回的token值
         * userid : 用户登录成功返回的userid值
         * ip : 用户的ip
         * machinecode : 用户手机的唯一识别码
         * apptype : 用户登录的平台
         * version : 版本号
         */
        val parameter = JSONObject(
            mapOf(
                "userid" to userId,
                "token" to token,
                "machinecode" to machineCode,
                "ip" to ip,
                "apptype" to AppChannel.getPlatformCode(),
                "spid" to AppChannel.getAppId(),
                "version" to AppChannel.getFullVersion()
            ) as Map<*, *>
        ).toString()

        val command = "user/tokenlogin"
        LogUtils.logDebug("command=$command")

        // The request body is the JSON string built above; command names the endpoint, and both
        // are also handed to the retry wrapper so it can resend the same body.
        myServiceApi.post(command, parameter).enqueue(
            JsonResponseCallback(
                RetryHttpCallback(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 登录接口
     */
    fun login(
        iLogin: ILogin,
        bindUserId: String,
        callback: UserHttpCallback<LoginResp>
    ) {
        var phone = ""
        var code = ""
        var area = ""
        var googleAccessToken = ""
        var authCode = ""

        // These stay empty strings unless iLogin is a MobileLogin, so other login types send blank
        // mobile, passwd and area fields.
        if (iLogin is MobileLogin) {
            phone = iLogin.phone
            code = iLogin.code
            area = iLogin.area
        }

        if (iLogin is GoogleLogin) {
            googleAccessToken = iLogin.accessToken
            authCode = iLogin.authCode
        }

        // A FacebookLogin supplies its own access token in the Google token's slot; every other
        // type sends the Google token, which stays empty unless iLogin is a GoogleLogin.
        login(
            phone,
            code,
            area,
            if (iLogin is FacebookLogin) iLogin.accessToken else googleAccessToken,
            authCode,
            iLogin.type,
            bindUserId,
            callback
        )
    }

    /**
     * 登录接口
     */
    fun login(
        phone: String,
        code: String,
        area: String,
        accessToken: String,
        authCode: String,
        userType: String,
        bindUserId: String,
        callback: UserHttpCallback<LoginResp>
    ) {
        val ip = ClientInfoStore.get()?.ip ?: "0.0.0.0"
        val mac = DeviceInfo.getMac()
        val machineCode = DeviceInfo.getShortUniqueId()
        // The verification code is sent as passwd and is kept out of this log line.
        LogUtils.logDebug("phone=$phone, ip=$ip, userType=$userType, area=$area, mac=$mac, machineCode=$machineCode")

        /**
         * 入参
         * username : 用户名
         * passwd : 用户登录密码
         * tgyid : 应用商统计id
         * usertype : 登录类型
         * mac : 手机mac地址
         * ip : 手机IP地址
         * access_token : 第三方登录返回的access_token
         * thirdcode : 第三方登录返回的code
         * machine_code : 手机唯一id
         * version : apk版本号
         * mobile : 手机号码
         * apptype : 应用程序类型
         * channelid : 渠道ID
         * area : 用户手机所在地区国家码
         * binduserid : 绑定之前跳过的用户id
         */
        val parameter = JSONObject(
            mapOf(
                "username" to "",
                "passwd" to code,
                "tgyid" to AppChannel.getTgyId(),
                "spid" to AppChannel.getAppId(),
                "usertype" to userType,
                "mac" to mac,
                "ip" to ip,
                "access_token" to accessToken,
                "thirdcode" to authCode,
                "machine_code" to machineCode,
                "version" to AppChannel.getFullVersion(),
                "mobile" to phone,
                "apptype" to AppChannel.getPlatformCode(),
                "channelid" to "0",
                "area" to area,
                "binduserid" to bindUserId
            )
        ).toString()

        val command = "user/login"
        LogUtils.logDebug("command=$command")
        myServiceApi.post(command, parameter).enqueue(
            LoginResponseCallback(
                ChargeApiCallback(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 获取验证码
     */
    fun getVerifyCode(phone: String, area: String, callback: UserHttpCallback<GetVerifyCodeResp>) {
        LogUtils.logDebug("phone=$phone, area=$area")

        /**
         * 入参
         * mobile : 手机号码
         * area : 手机所在国家码
         */
        val parameter = JSONObject(
            mapOf(
                "mobile" to phone,
                "sign" to "sign",
                "area" to area
            )
        ).toString()

        val command = "user/verifycode"
        // This log line includes the full parameter string, which carries the phone number and
        // area.
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        myServiceApi.post(command, parameter).enqueue(
            ResponseParseCallback(
                RetryingHttpCallback(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 获取消息
     */
    fun getNotification(callback: UserHttpCallback<GetNotificationResp>) {
        LogUtils.logExecuteDebug()

        /**
         * 入参
         * appsubclassid : 固定传1
         * apptype : 用户登录的渠道
         */
        val parameter = JSONObject(
            mapOf(
                "appsubclassid" to "1",
                "apptype" to AppChannel.getPlatformCode()
            )
        ).toString()

        val command = "manager/getbluebarmsg"
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        myServiceApi.post(command, parameter).enqueue(
            ResponseCallback(
                RetryCallback(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(userId: String, token: String, callback: UserHttpCallback<GetUserInfoResp>) {
        LogUtils.logDebug("userId=$userId")

        /**
         * 入参
         * userid : 用户登录成功返回的userid值
         * token : 用户登录成功返回的token值
         * apptype : 用户所在的渠道
         */
        val parameter = JSONObject(
            mapOf(
                "userid" to userId,
                "token" to token,
                "apptype" to AppChannel.getPlatformCode()
            )
        ).toString()

        val command = "user/getuserinfo"
        LogUtils.logDebug("command=$command")
        myServiceApi.post(command, parameter).enqueue(
            ParsingCallback(
                FirstRetryListener(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 获取用户订单列表
     */
    fun getUserOrderList(userId: String, token: String, callback: UserHttpCallback<OrderListResp>) {
        LogUtils.logDebug("userId=$userId")

        /**
         * 入参
         * userid : 用户登录成功返回的userid值
         * token : 用户登录成功返回的token值
         * apptype : 用户所在的渠道
         * page : 用户需要返回的页数
         * pagerow : 需返回的列数
         */
        val parameter = JSONObject(
            mapOf(
                "userid" to userId,
                "token" to token,
                "apptype" to AppChannel.getPlatformCode(),
                "page" to 1,
                "pagerow" to 99999
            )
        ).toString()

        val command = "order/getuserorderlist"
        LogUtils.logDebug("command=$command")
        myServiceApi.post(command, parameter).enqueue(
            ParseCallback(
                ChargeCallback3(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 确认弹窗
     */
    fun confirmUpWindow(userId: String, token: String, callback: UserHttpCallback<ConfirmUpWindowResp>) {
        LogUtils.logDebug("userId=$userId")

        /**
         * userid : 用户登录成功返回的userid值
         * token : 用户登录成功返回的token值
         * apptype : 用户登录的渠道
         * uptype : 传2
         */
        val parameter = JSONObject(
            mapOf(
                "userid" to userId,
                "token" to token,
                "apptype" to AppChannel.getPlatformCode(),
                "uptype" to "2"
            )
        ).toString()

        val command = "user/confirmupwindow"
        LogUtils.logDebug("command=$command")
        myServiceApi.post(command, parameter).enqueue(
            ChargeCallback(
                ChargeRetryListener(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 发送体验时间
     */
    fun sendExperienceTime(userId: String, token: String, callback: UserHttpCallback<SendExperienceTimeResp>) {
        LogUtils.logDebug("userId=$userId")

        /**
         * userid : 用户登录成功返回的userid值
         * token : 用户登录成功返回的token值
         * apptype : 用户所在的渠道
         */
        val parameter = JSONObject(
            mapOf(
                "userid" to userId,
                "token" to token,
                "apptype" to AppChannel.getPlatformCode()
            )
        ).toString()

        val command = "order/sendexperiencetime"
        LogUtils.logDebug("command=$command")
        myServiceApi.post(command, parameter).enqueue(
            SimpleParseCallback(
                RetryingCallback(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 验证订单
     */
    fun verifyOrder(userOrderBean: UserOrderBean, callback: UserHttpCallback<VerifyOrderResp>) {
        LogUtils.logDebug("userOrderBean=${userOrderBean}")

        /**
         * 入参
         * userid : 充值用户的userid(就是登录时返回的userid)
         * apptype : 用户登录的渠道
         * orderid : 下单成功返回的订单号
         * payment : 玩家支付的金额
         * paytype : 支付方式
         * nonce : 订单的nonce
         */
        val parameter = JSONObject(
            mapOf(
                "userid" to userOrderBean.userId, // 充值用户的userid
                "apptype" to AppChannel.getPlatformCode(), // 用户登录的渠道
                "orderid" to userOrderBean.orderId, // 下单成功返回的订单号
                "payment" to userOrderBean.payment, // 玩家支付的金额
                "paytype" to userOrderBean.payType, // 支付方式
                "nonce" to userOrderBean.nonce
            )
        ).toString()

        val command = "order/verifyconfirm"
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        // Unlike the other requests, order verification starts with retryCount = 3.
        myServiceApi.post(command, parameter).enqueue(
            VerifyOrderCallback(
                FirstRetryCallback(
                    this,
                    callback,
                    retryCount = 3,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 上报初始化信息
     */
    @SuppressLint("MissingPermission")
    fun reportInitInfo(callback: UserHttpCallback<ReportInitInfoResp>) {
        // androidid : androidid的md5值
        // mac : mac地址的md5值
        // tgyid : 应用商id
        val imei = try {
            // Reading the IMEI may throw (for example without the phone-state permission); the
            // exception is only logged and an empty imei is sent so the report still goes out.
            DeviceInfo.md5(DeviceInfo.getImei())
        } catch (e: Exception) {
            LogUtils.logWarnObject(e)
            ""
        }
        // Android id and MAC are sent as md5 hashes, while macmobile and oaid go as returned by
        // DeviceInfo.
        val parameter = JSONObject(
            mapOf(
                "macmobile" to DeviceInfo.getUniqueDeviceId(),
                "event_type" to "0",
                "typeid" to "1",
                "imei" to imei,
                "oaid" to DeviceInfo.getOaid(),
                "androidid" to DeviceInfo.md5(DeviceInfo.getAndroidId()),
                "mac" to DeviceInfo.md5(DeviceInfo.getMac()),
                "tgyid" to AppChannel.getTgyId(true)
            )
        ).toString()

        val command = "manager/mobiletgyinfo"
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        myServiceApi.post(command, parameter).enqueue(
            ResponseParseCallback2(
                RetryCallback2(
                    this,
                    callback,
                    retryCount = 0,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 获取订单状态
     */
    fun getOrderStatus(scanCode: String?, callback: UserHttpCallback<GetOrderStatusResp>, retryCount: Int = 0) {
        LogUtils.logDebug("scanCode=$scanCode")

        /**
         * 入参
         * scancode : 扫码支付返回的订单号
         */
        val parameter = JSONObject(
            mapOf(
                "scancode" to scanCode
            )
        ).toString()

        // status "2" is polled again until retryCount runs out
        val callbackDelegate = object : UserHttpCallback<GetOrderStatusResp> {

            override fun onResponse(resp: GetOrderStatusResp) {
                // Only the first list entry's status is read; a null or empty list, or a status
                // other than "1", "2" or "3", matches no branch, so the caller's callback gets
                // neither onResponse nor onFailure.
                when (resp.list?.getOrNull(0)?.status) {
                    "1" -> {
                        callback.onResponse(resp)
                    }
                    "2" -> {
                        // Status "2" triggers a fresh request with retryCount one lower; at 1 or
                        // below the pending response is delivered as is. Example: retryCount 3
                        // gives up to three requests (3, 2, 1) before the caller sees "2".
                        if (retryCount <= 1) {
                            callback.onResponse(resp)
                        } else {
                            // This recursive call wraps the same outer callback again, so the
                            // caller receives exactly one result, from whichever request ends the
                            // chain.
                            getOrderStatus(scanCode, callback, retryCount - 1)
                        }
                    }
                    "3" -> {
                        callback.onResponse(resp)
                    }
                }
            }

            // Network or parse failures are passed straight through; they do not consume the "2"
            // polling budget.
            override fun onFailure(e: Throwable) {
                callback.onFailure(e)
            }
        }

        val command = "order/getorderstatus"
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        myServiceApi.post(command, parameter).enqueue(
            OrderStatusParser(
                ChargeCallback2(
                    this,
                    callbackDelegate,
                    retryCount = retryCount,
                    command = command,
                    parameter = parameter
                )
            )
        )
    }

    /**
     * 下单操作
     */
    fun addOrder(
        username: String,
        payType: String,
        productId: String,
        payMoney: String,
        scanCode: String,
        callback: HttpCallback<AddOrderResp2>
    ) {
        LogUtils.logDebug("username=$username, payType=$payType, productId=$productId, payMoney=$payMoney, scanCode=$scanCode")

        // addOrder goes through userServiceApi with named fields instead of a JSON body, and takes
        // a plain HttpCallback rather than a UserHttpCallback.
        userServiceApi.addOrder(
            username = username,
            paytype = payType,
            gameProductId = productId,
            payAmount = payMoney,
            scancode = scanCode
        ).enqueue(AddOrderCallback(callback))
    }
}
