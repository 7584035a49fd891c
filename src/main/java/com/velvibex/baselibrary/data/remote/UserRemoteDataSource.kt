/*
 * Builds JSON request bodies for login, user, order and device-report calls and sends them through
 * two Retrofit service interfaces, handing each reply to a parser and a retry callback before it
 * reaches the caller. Most calls serialize a map of fields into one JSON string and post it with a
 * command path through myServiceApi; only addOrder uses userServiceApi and a typed reply. The
 * parsers shown here read the reply as a raw string, take code from the top level and Message,
 * errcode and errmsg from the nested msg object, and either report a failure or deliver a
 * Gson-built response carrying those envelope fields. The retry callbacks shown here re-post the
 * same command and parameter when a parser reports a failure, at most twice more depending on
 * retryCount, and accept a delivered response only when code is 200 and errCode is 1.
 * getOrderStatus adds its own loop that re-sends the request while the first order's status is 2,
 * bounded by retryCount.
 */
package com.velvibex.baselibrary.data.remote

import android.annotation.SuppressLint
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

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.velvibex.baselibrary.data.model.HttpResponse
import com.velvibex.baselibrary.net.http.HttpException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import org.json.JSONObject

/**
 * 远程数据源
 */
class UserRemoteDataSource : HttpDataSource() {
    /**
     * Every JSON-body request here and every inner retry class posts through this service as
     * post(command, parameter), with the command as a path and the parameter as a JSON string. It
     * is internal rather than private. Both services are taken from ApiManager.instance once, when
     * a UserRemoteDataSource is constructed.
     */
    internal val myServiceApi: MyServiceApi = ApiManager.instance.chargeApi()
    /**
     * Used only by addOrder, whose Call is typed to AddOrderResp, so its replies skip the
     * raw-string envelope parsing that every other call here goes through.
     */
    private val userServiceApi: UserServiceApi = ApiManager.instance.userServiceApi()

    /**
     * 自动登录接口
     */
    fun tokenLogin(userId: String, token: String, ip: String, callback: UserHttpCallback<TokenLoginResp>) {
        // Sends userId, token and the caller's ip together with values read from DeviceInfo and
        // AppChannel on each call, so the caller supplies only identity and ip. Unlike login, the
        // ip comes from the caller here rather than from ClientInfoStore.
        val machineCode = DeviceInfo.getMachineCode()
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
            )
        ).toString()

        val command = "user/tokenlogin"
        LogUtils.logDebug("command=$command")

        // TokenLoginParser receives Retrofit's reply and passes its result to
        // TokenLoginRetryCallback. That callback is also given this data source, retryCount 0, and
        // the same command and serialized parameter, so any later request it makes can reuse the
        // exact body built above.
        myServiceApi.post(command, parameter).enqueue(
            TokenLoginParser(
                TokenLoginRetryCallback(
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
        // Flattens an ILogin into the eight-argument login below. All five locals start empty and
        // each login type fills only its own fields, so every request carries the same keys.
        // Example: a MobileLogin gives phone, code and area with empty access_token and thirdcode.
        // A GoogleLogin gives access_token and thirdcode with empty phone, passwd and area. Any
        // other type sends all five empty, except that a FacebookLogin supplies its token.
        var phone = ""
        var code = ""
        var area = ""
        var googleAccessToken = ""
        var authCode = ""

        if (iLogin is MobileLogin) {
            phone = iLogin.phone
            code = iLogin.code
            area = iLogin.area
        }

        if (iLogin is GoogleLogin) {
            googleAccessToken = iLogin.accessToken
            authCode = iLogin.authCode
        }

        // The access_token slot is shared. A FacebookLogin supplies its own accessToken; otherwise
        // googleAccessToken is used, which is still empty unless iLogin was a GoogleLogin.
        // usertype always comes from iLogin.type.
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
        val ip = ClientInfoStore.getClientInfo()?.ip ?: "0.0.0.0"
        val mac = DeviceInfo.getMac()
        // The machine code is sent here under machine_code, while tokenLogin sends the same
        // DeviceInfo value under machinecode; the two bodies spell the key differently.
        val machineCode = DeviceInfo.getMachineCode()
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

        // Field mapping to know before editing: the verification code travels in passwd and the
        // phone number in mobile. username is always an empty string, channelid is the fixed
        // string 0, and binduserid is passed through unchanged. The reply goes to LoginParser and
        // then LoginRetryCallback with retryCount 0.
        val command = "user/login"
        LogUtils.logDebug("command=$command")
        myServiceApi.post(command, parameter).enqueue(
            LoginParser(
                LoginRetryCallback(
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
        // The body has only three string fields, with sign holding the literal word sign. No
        // device or channel values are added, unlike the login calls. The reply goes through
        // VerifyCodeParser and VerifyCodeRetryCallback, with this data source passed along.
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
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        myServiceApi.post(command, parameter).enqueue(
            VerifyCodeParser(
                VerifyCodeRetryCallback(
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
        // Takes nothing besides the callback. appsubclassid is the fixed string 1 and apptype the
        // platform code, so every call from the same build sends an identical body.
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
            NotificationParser(
                NotificationRetryCallback(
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
        // Sends only userid, token and apptype. The parsed GetUserInfoResp reaches callback
        // through UserInfoParser and UserInfoRetryCallback, started with retryCount 0.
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
            UserInfoParser(
                UserInfoRetryCallback(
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
        // page and pagerow are Ints, so they serialize as JSON numbers, while every other value in
        // these bodies is a string. Only page 1 with 99999 rows is requested, and this class asks
        // for no other page.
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
            OrderListParser(
                OrderListRetryCallback(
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
        // uptype is the fixed string 2. With retryCount 0, ConfirmUpWindowRetryCallback forwards
        // the first failure from ConfirmUpWindowParser unchanged, so its FirstRetryParser,
        // SecondStage and FinalParser are not reached from this call. A parsed reply must still
        // pass the code 200 and errcode 1 test.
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
            ConfirmUpWindowParser(
                ConfirmUpWindowRetryCallback(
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
        // Sends the same three fields as getUserInfo. Because retryCount is 0,
        // SendExperienceTimeRetryCallback passes the first failure straight to callback and no
        // SendExperienceTimeSecondStage is created from here. Successes still go through the code
        // 200 and errCode 1 test.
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
            SendExperienceTimeParser(
                SendExperienceTimeRetryCallback(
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
        // Every order field comes from userOrderBean. The nonce key is filled from the bean's
        // token property, not from a login token.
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
                "payment" to userOrderBean.sum, // 玩家支付的金额
                "paytype" to userOrderBean.paymentType, // 支付方式
                "nonce" to userOrderBean.token
            )
        ).toString()

        val command = "order/verifyconfirm"
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        // This is the one request in this class that fixes retryCount at 3, allowing up to three
        // posts of the same body. Trace for repeated network errors: VerifyOrderParser fails, and
        // VerifyOrderRetryCallback.onFailure sees 3 > 1 and posts again with FirstRetryParser.
        // That failure reaches SecondStage.onFailure, where 3 is not 2, so a third post goes out
        // with FinalParser, whose failure goes to callback.
        myServiceApi.post(command, parameter).enqueue(
            VerifyOrderParser(
                VerifyOrderRetryCallback(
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
            // @SuppressLint only silences the lint check and grants nothing at runtime. Any
            // exception from reading or hashing the IMEI is caught here, logged as a warning and
            // replaced by an empty string, so the report is still sent. The other DeviceInfo reads
            // below are not inside this try.
            DeviceInfo.md5(DeviceInfo.getImei())
        } catch (e: Exception) {
            LogUtils.logWarnObject(e)
            ""
        }
        // androidid and mac are sent as md5 hashes, macmobile and oaid as DeviceInfo returns them,
        // and event_type and typeid as fixed strings. tgyid uses getTgyId with true, whereas login
        // calls it with no argument.
        val parameter = JSONObject(
            mapOf(
                "macmobile" to DeviceInfo.getUniqueDeviceId(),
                "event_type" to "0",
                "typeid" to "1",
                "imei" to imei,
                "oaid" to DeviceInfo.oaid,
                "androidid" to DeviceInfo.md5(DeviceInfo.getAndroidId()),
                "mac" to DeviceInfo.md5(DeviceInfo.getMac()),
                "tgyid" to AppChannel.getTgyId(true)
            )
        ).toString()

        val command = "manager/mobiletgyinfo"
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        // retryCount 0 makes the first failure final in ReportInitInfoRetryCallback, so only
        // ReportInitInfoParser handles replies from this entry point. The retry classes inside
        // ReportInitInfoRetryCallback are not reached from here.
        myServiceApi.post(command, parameter).enqueue(
            ReportInitInfoParser(
                ReportInitInfoRetryCallback(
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
        // retryCount does two jobs. It is passed to OrderStatusRetryCallback, and it also bounds
        // how many times this method calls itself while the order stays at status 2. A caller that
        // omits it gets no status-2 re-polling.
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
                // Only the first entry of resp.list is inspected. Statuses 1 and 3 are delivered
                // at once. Any other value, or a null or empty list, returns without calling
                // callback.
                when (resp.list?.getOrNull(0)?.status) {
                    "1" -> {
                        callback.onResponse(resp)
                    }
                    "2" -> {
                        // Worked example with retryCount 3: a status 2 reply re-sends with 2, a
                        // second status 2 re-sends with 1, and a third status 2 is delivered
                        // because 1 <= 1, so there are at most three requests. With retryCount 0
                        // or 1, the first status 2 is delivered directly.
                        if (retryCount <= 1) {
                            callback.onResponse(resp)
                        } else {
                            // The recursion builds a new delegate around the same caller callback
                            // and posts immediately, with no delay in this method. The decremented
                            // count also goes into the next OrderStatusRetryCallback.
                            getOrderStatus(scanCode, callback, retryCount - 1)
                        }
                    }
                    "3" -> {
                        callback.onResponse(resp)
                    }
                }
            }

            override fun onFailure(e: Throwable) {
                // Failures are not polled again: each one goes to callback unchanged, whatever
                // statuses came before.
                callback.onFailure(e)
            }
        }

        val command = "order/getorderstatus"
        LogUtils.logDebug("command=$command, parameter=" + parameter)
        // callbackDelegate, not the caller's callback, is handed to OrderStatusRetryCallback, so
        // anything it delivers passes through the status switch above. This data source is passed
        // too.
        myServiceApi.post(command, parameter).enqueue(
            OrderStatusParser(
                OrderStatusRetryCallback(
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
        callback: HttpCallback<AddOrderResp>
    ) {
        LogUtils.logDebug("username=$username, payType=$payType, productId=$productId, payMoney=$payMoney, scanCode=$scanCode")

        // Goes through userServiceApi with named arguments rather than a command and JSON string.
        // AddOrderCallback does no envelope parsing and no retry, so callback gets the
        // AddOrderResp exactly as Retrofit converted it, or a failure.
        userServiceApi.addOrder(
            username = username,
            paytype = payType,
            gameProductId = productId,
            payAmount = payMoney,
            scancode = scanCode
        ).enqueue(AddOrderCallback(callback))
    }


    /**
     * Wraps the confirmUpWindow call's callback and re-issues post(command, parameter) on failure. retryCount 1 or
     * less gives no retry, 2 gives one retry, any larger value gives two retries.
     */
    inner class ConfirmUpWindowRetryCallback(
        private val callback: UserHttpCallback<ConfirmUpWindowResp>,
        private val retryCount: Int,
        private val command: String,
        private val parameter: String
    ) : UserHttpCallback<ConfirmUpWindowResp> {


        /**
         * Entered from ConfirmUpWindowParser's failure paths: a network error, a blank or
         * unparseable body, codeOf returning null, a missing, null or primitive msg, errcode 0, a
         * msg array, or an exception while building or delivering the result. A reply rejected
         * only by the code 200 and errcode 1 test arrives through onResponse instead and is never
         * re-sent.
         */
        override fun onFailure(e: Throwable) {
            // Example: retryCount 3 with a first failure goes to FirstRetryParser; if that fails
            // too, SecondStage sends one more request; a third failure goes straight to
            // the caller.
            if (retryCount <= 1) {
                callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry first -> " + ConfirmUpWindowResp::class.java.toString())

                // 第一次重试，失败后由SecondRetryListener决定是否再次重试
                this@UserRemoteDataSource.myServiceApi.post(command, parameter)
                    .enqueue(FirstRetryParser(SecondStage()))
            }
        }

        /**
         * Inner to the listener so it shares retryCount, command, parameter and the original callback.
         */
        inner class SecondStage : UserHttpCallback<ConfirmUpWindowResp> {

            /**
             * A parsed second reply is judged by the outer onResponse, so a code other than 200 or
             * an errcode other than 1 fails to the caller without a third request.
             */
            override fun onResponse(resp: ConfirmUpWindowResp) {
                this@ConfirmUpWindowRetryCallback.onResponse(resp)
            }

            /**
             * retryCount is the enclosing instance's value. At 2 the chain stops after two
             * requests; at 3 or more a third goes out. Values of 1 or less never create a
             * SecondStage, since the outer onFailure forwards those at once.
             */
            override fun onFailure(e: Throwable) {
                if (retryCount == 2) {
                    callback.onFailure(e)
                } else {
                    LogUtils.logWarn("retry second -> " + ConfirmUpWindowResp::class.java.toString())

                    // FinalParser is given the caller's callback, captured from
                    // ConfirmUpWindowRetryCallback, so a third failure ends the chain. A parsed
                    // third reply still goes through the outer onResponse.
                    this@UserRemoteDataSource.myServiceApi.post(command, parameter)
                        .enqueue(FinalParser(callback))
                }
            }

            /**
             * Parses the final retry response the same way ConfirmUpWindowParser does.
             */
            inner class FinalParser(private val callback: UserHttpCallback<ConfirmUpWindowResp>) :
                Callback<String> {
                /**
                 * A network error on the third request is reported with a fixed message; the
                 * Throwable itself is only logged.
                 */
                override fun onFailure(call: Call<String>, t: Throwable) {
                    LogUtils.logWarnObject(t)
                    // 网络连接失败
                    callback.onFailure(HttpException("网络连接失败，请稍后再试"))
                }


                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val body = response.body()
                    LogUtils.logInfo(ConfirmUpWindowResp::class.java.simpleName + "=" + body)

                    // 先判断是否为null或者空白字符串,若是，返回数据为空
                    if (body.isNullOrBlank()) {
                        // A null or blank body fails here, and because this is the last attempt it
                        // reaches the caller unchanged.
                        callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                        return
                    }

                    val httpResponse = HttpResponse<Any>()
                    httpResponse.rawJsonString = body

                    // root is declared nullable before the try only so it can be assigned inside
                    // it. The catch returns, so below this point root always holds a parsed
                    // element and root!! cannot throw.
                    var root: JsonElement? = null
                    try {
                        root = JsonParser().parse(body)
                    } catch (e: Throwable) {
                        LogUtils.logErrorObject(e)
                        callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                        return
                    }

                    // 解析公共字段
                    // Only the top-level "code" is read before the msg check; a non-object root or
                    // a missing or non-numeric "code" goes to the callback's onFailure.
                    httpResponse.code = HttpResponse.codeOf(root) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    val jsonObject = root!!.asJsonObject

                    val msgJe = jsonObject.get("msg")

                    // msg字段为空，视为返回数据格式错误
                    if (root.isJsonNull || msgJe == null || msgJe.isJsonNull) {
                        callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                        return
                    }



                    // A primitive msg is taken as error text and always fails, even when code is
                    // 200, so a success reply must carry msg as an object.
                    if (msgJe.isJsonPrimitive) {
                        // msg为JSon内联类型，如String...
                        httpResponse.msg = msgJe.asString
                        callback.onFailure(HttpException(httpResponse.msg ?: "null"))
                    } else if (msgJe.isJsonObject) {

                        // msg为JSon对象
                        val jo = msgJe.asJsonObject

                        // Each of Message, errcode and errmsg is optional. A missing or JSON-null
                        // key leaves the matching httpResponse field at its default instead of
                        // overwriting it.
                        if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                            httpResponse.msg = jo.get("Message")?.asString
                        }

                        if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                            httpResponse.errCode = jo.get("errcode")?.asInt ?: -1
                        }

                        if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {

                            httpResponse.errMsg = jo.get("errmsg")?.asString
                        }

                        // errcode 0 is a failure with errmsg as its message. Any other value goes
                        // on to Gson. For example, errcode 2 with errmsg x is delivered and then
                        // turned into a failure x by the outer onResponse.
                        if (httpResponse.errCode == 0) {
                            callback.onFailure(HttpException(httpResponse.errMsg ?: "null"))
                        } else {
                            val result: ConfirmUpWindowResp
                            try {
                                // Gson reads ConfirmUpWindowResp from the msg object alone, so its
                                // own fields live inside msg. The envelope values are copied on
                                // afterwards because the outer onResponse tests code and errCode.
                                result = Gson().fromJson(jo, ConfirmUpWindowResp::class.java)

                                // 填充父对象
                                result.rawJsonString = httpResponse.rawJsonString
                                result.code = httpResponse.code
                                result.msg = httpResponse.msg
                                result.errCode = httpResponse.errCode
                                result.errMsg = httpResponse.errMsg
                            } catch (e: Exception) {
                                callback.onFailure(e)
                                return
                            }
                            // Delivered after the try, so an exception thrown inside onResponse is
                            // not also delivered to callback.onFailure; success goes through the
                            // code 200 / errcode 1 rule of ConfirmUpWindowRetryCallback.
                            this@ConfirmUpWindowRetryCallback.onResponse(result)
                            LogUtils.logInfoObject(result)
                        }
                    } else {
                        // Reached only when msg is a JSON array, the one element kind not handled
                        // above.
                        callback.onFailure(HttpException("Unknown Error"))
                    }

                }
            }


        }

        /**
         * Same parsing as ConfirmUpWindowParser, but results go to SecondStage so a failure can
         * trigger another attempt.
         */
        inner class FirstRetryParser(private val callback: UserHttpCallback<ConfirmUpWindowResp>) :
            Callback<String> {
            /**
             * Its callback is always a SecondStage, so every failure reported here, network or
             * parse, is handed to the stage that decides on a third request.
             */
            override fun onFailure(call: Call<String>, t: Throwable) {
                LogUtils.logWarnObject(t)
                // 网络连接失败
                callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val body = response.body()
                LogUtils.logInfo(ConfirmUpWindowResp::class.java.simpleName + "=" + body)

                // 先判断是否为null或者空白字符串,若是，返回数据为空
                if (body.isNullOrBlank()) {
                    // On this attempt a blank body counts like a network error and can still lead
                    // to a third request.
                    callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }

                val httpResponse = HttpResponse<Any>()
                httpResponse.rawJsonString = body

                var root: JsonElement? = null
                try {
                    root = JsonParser().parse(body)
                } catch (e: Throwable) {
                    LogUtils.logErrorObject(e)
                    callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }

                // 解析公共字段
                httpResponse.code = HttpResponse.codeOf(root) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                val jsonObject = root!!.asJsonObject

                val msgJe = jsonObject.get("msg")

                // msg字段为空，视为返回数据格式错误
                if (root.isJsonNull || msgJe == null || msgJe.isJsonNull) {
                    callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    return
                }



                if (msgJe.isJsonPrimitive) {
                    // msg为JSon内联类型，如String...
                    httpResponse.msg = msgJe.asString
                    callback.onFailure(HttpException(httpResponse.msg ?: "null"))
                } else if (msgJe.isJsonObject) {

                    // msg为JSon对象
                    val jo = msgJe.asJsonObject

                    if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                        httpResponse.msg = jo.get("Message")?.asString
                    }

                    if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                        httpResponse.errCode = jo.get("errcode")?.asInt ?: -1
                    }

                    if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {

                        httpResponse.errMsg = jo.get("errmsg")?.asString
                    }

                    // errcode 0 fails into SecondStage, so with retryCount 3 or more it triggers
                    // the third request.
                    if (httpResponse.errCode == 0) {
                        callback.onFailure(HttpException(httpResponse.errMsg ?: "null"))
                    } else {
                        try {
                            val result = Gson().fromJson(jo, ConfirmUpWindowResp::class.java)

                            // 填充父对象
                            result.rawJsonString = httpResponse.rawJsonString
                            result.code = httpResponse.code
                            result.msg = httpResponse.msg
                            result.errCode = httpResponse.errCode
                            result.errMsg = httpResponse.errMsg

                            // onResponse is called inside the try, unlike in FinalParser. If
                            // SecondStage or the caller's callback throws, the exception is caught
                            // below and reported to SecondStage.onFailure, which may send another
                            // request.
                            callback.onResponse(result)
                            LogUtils.logInfoObject(result)
                        } catch (e: Exception) {
                            callback.onFailure(e)
                        }
                    }
                } else {
                    callback.onFailure(HttpException("Unknown Error"))
                }

            }
        }


        /**
         * Receives the parsed reply from every attempt. Example: code 200 with errcode 1 reaches
         * the caller; code 200 with errcode 3 and errmsg x fails with x. Code 500 fails with msg,
         * which the parsers fill from Message, or with an empty string when that is null.
         */
        override fun onResponse(resp: ConfirmUpWindowResp) {
            if (resp.code == 200 && resp.errCode == 1) {
                callback.onResponse(resp)
            } else {
                callback.onFailure(HttpException(if (resp.code == 200) resp.errMsg ?: "" else resp.msg ?: ""))
            }
        }
    }

    /**
     * Passes the Retrofit-converted AddOrderResp through unchanged; a null body, such as an empty
     * or error response, is reported as a failure.
     */
    class AddOrderCallback(private val callback: HttpCallback<AddOrderResp>) : Callback<AddOrderResp> {
        override fun onResponse(
            call: Call<AddOrderResp>,
            response: Response<AddOrderResp>
        ) {
            val body = response.body()
            LogUtils.logInfoObject(body)

            // No check of code or errcode happens here: any non-null AddOrderResp is passed on,
            // whatever its content.
            if (body == null) {
                callback.onFailure(HttpException(AddOrderResp::class.java.simpleName + " is null"))
                return
            }

            callback.onResponse(body)
        }

        /**
         * Network errors get a fixed message; the original Throwable is logged only after
         * callback.onFailure returns.
         */
        override fun onFailure(call: Call<AddOrderResp>, t: Throwable) {
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            LogUtils.logWarnObject(t)
        }

    }

    /**
     * Reads the raw confirmUpWindow response as a String so the envelope can be parsed by hand: code at the
     * top level, details nested in msg.
     */
    class ConfirmUpWindowParser(private val callback: UserHttpCallback<ConfirmUpWindowResp>) : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            // 网络连接失败
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }


        /**
         * Each branch below ends in one callback call. The checks run in this order: body, JSON
         * syntax, code, msg presence, msg kind, errcode, then Gson.
         */
        override fun onResponse(call: Call<String>, response: Response<String>) {
            val body = response.body()
            LogUtils.logInfo(ConfirmUpWindowResp::class.java.simpleName + "=" + body)

            // 先判断是否为null或者空白字符串,若是，返回数据为空
            if (body.isNullOrBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            // Example: a body with code 200 and a msg object holding errcode 1 and Message ok ends
            // with code 200, msg ok and errCode 1 on the Gson-built result. A body with code 200
            // and msg equal to the string busy fails with busy.
            val httpResponse = HttpResponse<Any>()
            httpResponse.rawJsonString = body

            var root: JsonElement? = null
            try {
                root = JsonParser().parse(body)
            } catch (e: Throwable) {
                LogUtils.logErrorObject(e)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }

            // 解析公共字段
            httpResponse.code = HttpResponse.codeOf(root) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            val jsonObject = root!!.asJsonObject

            val msgJe = jsonObject.get("msg")

            // msg字段为空，视为返回数据格式错误
            if (root.isJsonNull || msgJe == null || msgJe.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }



            if (msgJe.isJsonPrimitive) {
                // msg为JSon内联类型，如String...
                httpResponse.msg = msgJe.asString
                callback.onFailure(HttpException(httpResponse.msg ?: "null"))
            } else if (msgJe.isJsonObject) {

                // msg为JSon对象
                val jo = msgJe.asJsonObject

                if (jo.get("Message") != null && jo.get("Message") !is JsonNull) {
                    httpResponse.msg = jo.get("Message")?.asString
                }

                if (jo.get("errcode") != null && jo.get("errcode") !is JsonNull) {
                    httpResponse.errCode = jo.get("errcode")?.asInt ?: -1
                }

                if (jo.get("errmsg") != null && jo.get("errmsg") !is JsonNull) {

                    httpResponse.errMsg = jo.get("errmsg")?.asString
                }

                // The failure message is errmsg, or the text null when errmsg was absent.
                if (httpResponse.errCode == 0) {
                    callback.onFailure(HttpException(httpResponse.errMsg ?: "null"))
                } else {
                    try {
                        val result = Gson().fromJson(jo, ConfirmUpWindowResp::class.java)

                        // 填充父对象
                        result.rawJsonString = httpResponse.rawJsonString
                        result.code = httpResponse.code
                        result.msg = httpResponse.msg
                        result.errCode = httpResponse.errCode
                        result.errMsg = httpResponse.errMsg

                        // Called inside the try, so an exception from the callback's onResponse is
                        // reported to its onFailure. With a ConfirmUpWindowRetryCallback, that can
                        // start a retry when retryCount is above 1.
                        callback.onResponse(result)
                        LogUtils.logInfoObject(result)
                    } catch (e: Exception) {
                        callback.onFailure(e)
                    }
                }
            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }

        }
    }


    /**
     * Wraps callback for the reportInitInfo call and re-issues the same request with command and
     * parameter on failure. With retryCount ≤ 1 there is a single attempt, with 2 there are two, and
     * with 3 or more there are three.
     */
    inner class ReportInitInfoRetryCallback(
        private val callback: UserHttpCallback<ReportInitInfoResp>,
        private val retryCount: Int,
        private val command: String,
        private val parameter: String
    ) : UserHttpCallback<ReportInitInfoResp> {
        /**
         * Handles the outcome of the first retry. A response from that retry goes through the code
         * 200 / errcode 1 check in the outer onResponse.
         */
        inner class SecondStage : UserHttpCallback<ReportInitInfoResp> {
            override fun onResponse(resp: ReportInitInfoResp) {
                this@ReportInitInfoRetryCallback.onResponse(resp)
            }

            override fun onFailure(e: Throwable) {
                // When retryCount is 2, the first retry was the last allowed attempt, so the error
                // goes to the caller unchanged.
                if (retryCount == 2) {
                    callback.onFailure(e)
                } else {
                    LogUtils.logWarn("retry second -> " + ReportInitInfoResp::class.java.toString())
                    // A new Call is created because a Retrofit Call can run only once. FinalParser
                    // gets the caller's callback, captured from the enclosing class, so a third
                    // failure is final.
                    val call = myServiceApi.post(command, parameter)
                    call.enqueue(FinalParser(callback))
                }
            }
        }

        /**
         * Parses the final retry's body with the same rules as ReportInitInfoParser; failures go
         * straight to the caller, a success through the outer onResponse's check.
         */
        inner class FinalParser(private val callback: UserHttpCallback<ReportInitInfoResp>) : Callback<String> {
            /**
             * The last attempt reports network errors to the caller with a fixed message and logs
             * the Throwable.
             */
            override fun onFailure(call: Call<String?>, t: Throwable) {
                LogUtils.logWarnObject(t)
                callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(
                call: Call<String?>, response: Response<String?>
            ) {
                val str = response.body()
                LogUtils.logInfo(ReportInitInfoResp::class.java.simpleName + "=" + str)
                // A blank final reply fails straight to the caller; no later attempt follows.
                if (str == null || str.isBlank()) {
                    callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }

                // result only holds envelope fields until they are copied onto the Gson-built
                // ReportInitInfoResp.
                val result = HttpResponse<ReportInitInfoResp>()
                result.setRawJsonString(str)

                // jsonRet is a val assigned inside the try. The catch returns, so it is definitely
                // set below.
                val jsonRet: JsonElement
                try {
                    jsonRet = JsonParser().parse(str)
                } catch (t: Throwable) {
                    LogUtils.logErrorObject(t)
                    callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }

                // asJsonObject is reached only after a successful parse and a numeric top-level
                // "code", so the body's top level is a JSON object.
                result.setCode(HttpResponse.codeOf(jsonRet) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试")))
                val jsonObject = jsonRet.asJsonObject
                val jsonObjectData = jsonObject.get("msg")
                if (jsonRet.isJsonNull || jsonObjectData == null || jsonObjectData.isJsonNull) {
                    callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    return
                }

                // A primitive msg is always a failure with its own text as the message.
                if (jsonObjectData.isJsonPrimitive) {
                    result.setMsg(jsonObjectData.asString)
                    callback.onFailure(HttpException(result.getMsg() ?: "null"))

                } else if (jsonObjectData.isJsonObject) {
                    val data = jsonObjectData.asJsonObject
                    if (data.get("Message") != null && !(data.get("Message") is JsonNull)) {
                        result.setMsg(data.get("Message")?.asString)
                    }
                    if (data.get("errcode") != null && !(data.get("errcode") is JsonNull)) {
                        result.setErrCode(data.get("errcode")?.asInt ?: -1)
                    }
                    if (data.get("errmsg") != null && !(data.get("errmsg") is JsonNull)) {
                        result.setErrMsg(data.get("errmsg")?.asString)
                    }

                    // errcode 0 fails straight to the caller; since this is the third request,
                    // there is no further attempt.
                    if (result.getErrCode() == 0) {
                        callback.onFailure(HttpException(result.getErrMsg() ?: "null"))
                    } else {
                        try {
                            val resp = Gson().fromJson(
                                data, ReportInitInfoResp::class.java
                            )

                            resp.setRawJsonString(result.getRawJsonString())
                            resp.setCode(result.getCode())
                            resp.setMsg(result.getMsg())
                            resp.setErrCode(result.getErrCode())
                            resp.setErrMsg(result.getErrMsg())

                            // Goes through the outer onResponse and its code 200 and errcode 1
                            // test. Because this is inside the try, an exception thrown on that
                            // path reaches callback.onFailure, which is the caller's.
                            this@ReportInitInfoRetryCallback.onResponse(resp)
                            LogUtils.logInfoObject(resp)
                        } catch (t: Exception) {
                            callback.onFailure(t)
                        }
                    }
                } else {
                    // Only a JSON array msg reaches here.
                    callback.onFailure(HttpException("Unknown Error"))
                }
            }
        }

        /**
         * Handles the first retry's reply. Every outcome, success or failure, is routed to the
         * SecondStage, which decides whether one more attempt is made.
         */
        inner class FirstRetryParser(private val secondStage: UserHttpCallback<ReportInitInfoResp>) : Callback<String> {
            /**
             * Network errors from the second request go to secondStage wrapped in a fixed message,
             * so the Throwable is only logged.
             */
            override fun onFailure(call: Call<String?>, t: Throwable) {
                LogUtils.logWarnObject(t)
                secondStage.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                val str = response.body()
                LogUtils.logInfo(ReportInitInfoResp::class.java.simpleName + "=" + str)
                // A blank second reply is routed to secondStage like a network error, so it can
                // still be followed by a third request.
                if (str == null || str.isBlank()) {
                    secondStage.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }

                val result = HttpResponse<ReportInitInfoResp>()
                result.setRawJsonString(str)

                val jsonRet: JsonElement
                try {
                    jsonRet = JsonParser().parse(str)
                } catch (t: Throwable) {
                    LogUtils.logErrorObject(t)
                    secondStage.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }

                // Every failure on this path, including a null codeOf result, goes to secondStage,
                // which may send the third request.
                result.setCode(HttpResponse.codeOf(jsonRet) ?: return secondStage.onFailure(HttpException("返回数据错误，请稍后再试")))
                val jsonObject = jsonRet.asJsonObject
                val jsonObjectData = jsonObject.get("msg")
                if (jsonRet.isJsonNull || jsonObjectData == null || jsonObjectData.isJsonNull) {
                    secondStage.onFailure(HttpException("返回数据错误，请稍后再试"))
                    return
                }

                if (jsonObjectData.isJsonPrimitive) {
                    result.setMsg(jsonObjectData.asString)
                    secondStage.onFailure(HttpException(result.getMsg() ?: "null"))

                } else if (jsonObjectData.isJsonObject) {
                    val data = jsonObjectData.asJsonObject
                    if (data.get("Message") != null && !(data.get("Message") is JsonNull)) {
                        result.setMsg(data.get("Message")?.asString)
                    }
                    if (data.get("errcode") != null && !(data.get("errcode") is JsonNull)) {
                        result.setErrCode(data.get("errcode")?.asInt ?: -1)
                    }
                    if (data.get("errmsg") != null && !(data.get("errmsg") is JsonNull)) {
                        result.setErrMsg(data.get("errmsg")?.asString)
                    }

                    // errcode 0 on the second reply is routed to secondStage.onFailure and may
                    // trigger a third request.
                    if (result.getErrCode() == 0) {
                        secondStage.onFailure(HttpException(result.getErrMsg() ?: "null"))
                    } else {
                        try {
                            val resp = Gson().fromJson(
                                data, ReportInitInfoResp::class.java
                            )

                            resp.setRawJsonString(result.getRawJsonString())
                            resp.setCode(result.getCode())
                            resp.setMsg(result.getMsg())
                            resp.setErrCode(result.getErrCode())
                            resp.setErrMsg(result.getErrMsg())

                            // A parsed second reply goes to secondStage.onResponse and from there
                            // through the outer code 200 and errcode 1 test. An exception thrown
                            // on that path is caught and handed to secondStage.onFailure.
                            secondStage.onResponse(resp)
                            LogUtils.logInfoObject(resp)
                        } catch (t: Exception) {
                            secondStage.onFailure(t)
                        }
                    }
                } else {
                    secondStage.onFailure(HttpException("Unknown Error"))
                }
            }
        }

        override fun onResponse(resp: ReportInitInfoResp) {
            // Success only when the HTTP-level code is 200 and the service errcode is 1
            if (resp.getCode() == 200 && resp.getErrCode() == 1) {
                callback.onResponse(resp)
            } else {
                val errMsg = if (resp.getCode() == 200) resp.getErrMsg() else resp.getMsg()
                callback.onFailure(HttpException(errMsg ?: ""))
            }
        }

        override fun onFailure(e: Throwable) {
            // A retryCount value of 0 or 1 means no retry, so the first failure is final.
            if (retryCount <= 1) {
                callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry first -> " + ReportInitInfoResp::class.java.toString())
                val call = myServiceApi.post(command, parameter)
                // The first retry reports into SecondStage rather than back into this
                // class, so this onFailure runs at most once per request.
                call.enqueue(FirstRetryParser(SecondStage()))
            }
        }
    }

    /**
     * Parses the initial reportInitInfo response, usually feeding a ReportInitInfoRetryCallback. Every path
     * ends in exactly one onResponse or onFailure, apart from a throw inside the callback itself.
     */
    class ReportInitInfoParser(private val callback: UserHttpCallback<ReportInitInfoResp>) : Callback<String> {
        override fun onFailure(call: Call<String?>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        /**
         * Uses the same rules as FirstRetryParser and FinalParser, but reports to the callback it
         * was built with, which reportInitInfo supplies as a ReportInitInfoRetryCallback. With the
         * retryCount 0 used there, each failure here is final.
         */
        override fun onResponse(call: Call<String?>, response: Response<String?>) {
            val str = response.body()
            LogUtils.logInfo(ReportInitInfoResp::class.java.simpleName + "=" + str)
            if (str == null || str.isBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val result = HttpResponse<ReportInitInfoResp>()
            result.setRawJsonString(str)

            val jsonRet: JsonElement
            try {
                jsonRet = JsonParser().parse(str)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }

            // A null from codeOf fails with the same message as a missing msg, so the two cases
            // cannot be told apart by their text.
            result.setCode(HttpResponse.codeOf(jsonRet) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试")))
            val jsonObject = jsonRet.asJsonObject
            val jsonObjectData = jsonObject.get("msg")
            if (jsonRet.isJsonNull || jsonObjectData == null || jsonObjectData.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }

            if (jsonObjectData.isJsonPrimitive) {
                result.setMsg(jsonObjectData.asString)
                // A primitive msg fails with its own text; in reportInitInfo's chain that failure
                // is final.
                callback.onFailure(HttpException(result.getMsg() ?: "null"))

            } else if (jsonObjectData.isJsonObject) {
                val data = jsonObjectData.asJsonObject
                if (data.get("Message") != null && !(data.get("Message") is JsonNull)) {
                    result.setMsg(data.get("Message")?.asString)
                }
                if (data.get("errcode") != null && !(data.get("errcode") is JsonNull)) {
                    result.setErrCode(data.get("errcode")?.asInt ?: -1)
                }
                if (data.get("errmsg") != null && !(data.get("errmsg") is JsonNull)) {
                    result.setErrMsg(data.get("errmsg")?.asString)
                }

                // errcode 0 fails with errmsg, or the text null when errmsg is absent. Any other
                // errCode value builds a response.
                if (result.getErrCode() == 0) {
                    callback.onFailure(HttpException(result.getErrMsg() ?: "null"))
                } else {
                    try {
                        val resp = Gson().fromJson(
                            data, ReportInitInfoResp::class.java
                        )

                        resp.setRawJsonString(result.getRawJsonString())
                        resp.setCode(result.getCode())
                        resp.setMsg(result.getMsg())
                        resp.setErrCode(result.getErrCode())
                        resp.setErrMsg(result.getErrMsg())

                        // onResponse runs inside the try, so an exception from the callback chain
                        // comes back through callback.onFailure.
                        callback.onResponse(resp)
                        LogUtils.logInfoObject(resp)
                    } catch (t: Exception) {
                        callback.onFailure(t)
                    }
                }
            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }
        }
    }

    /**
     * callback, retryCount, command and parameter are public vals because
     * SendExperienceTimeSecondStage, a separate inner class, reads them through its retrying
     * reference. Retries start only from onFailure; onResponse never sends another request.
     */
    inner class SendExperienceTimeRetryCallback(val callback : UserHttpCallback<SendExperienceTimeResp>, val retryCount: Int, val command: String, val parameter: String) : UserHttpCallback<SendExperienceTimeResp>{
        /**
         * Example: code 200 with errCode 1 is delivered; code 200 with errCode 5 and errMsg late
         * fails with late. Code 404 fails with msg, or with an empty string if msg is null.
         */
        override fun onResponse(resp: SendExperienceTimeResp) {
            if (resp.code ==200 && resp.errCode == 1){
                callback.onResponse(resp)
            }else{
                // 请求成功，但是服务器报错
                if(resp.code ==200){
                    callback.onFailure(HttpException(resp.errMsg?:""))
                }else{
                    callback.onFailure(HttpException(resp.msg?:""))
                }
            }
        }

        override fun onFailure(e: Throwable) {
            // 如果重试次数不大于1，就不再请求
            if (retryCount > 1) {
                LogUtils.logWarn("retry first -> " + SendExperienceTimeResp::class.java.toString())
                // The retry posts the same command and parameter again. Its result goes through
                // SendExperienceTimeFirstRetryParser, then SendExperienceTimeSecondStage, which keeps this instance so the
                // original callback and retryCount stay reachable.
                myServiceApi.post(command,parameter).enqueue(SendExperienceTimeFirstRetryParser(
                    SendExperienceTimeSecondStage(this)))
            }else{
                callback.onFailure(e)
            }
        }

    }

    /**
     * This class receives the outcome of the second attempt. A parsed response goes through the
     * code-200/errCode-1 check that SendExperienceTimeRetryCallback applies.
     */
    inner class SendExperienceTimeSecondStage(val retrying: SendExperienceTimeRetryCallback) : UserHttpCallback<SendExperienceTimeResp>{
        override fun onResponse(resp: SendExperienceTimeResp) {
            retrying.onResponse(resp)
        }
        override fun onFailure(e: Throwable) {
            // retryCount 2 allows exactly two requests, so this second failure is final; 3 or more
            // sends a third. Counts of 1 or less never reach this class, because the first failure
            // is forwarded directly.
            if (retrying.retryCount == 2) {
                retrying.callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry second -> " + SendExperienceTimeResp::class.java.toString())
                // SendExperienceTimeFinalParser reports a failure to the original callback directly, so one on
                // this third attempt is never retried.
                myServiceApi.post(retrying.command, retrying.parameter).enqueue(SendExperienceTimeFinalParser(
                    object : UserHttpCallback<SendExperienceTimeResp> by retrying.callback {
                        // a success still needs SendExperienceTimeRetryCallback's rule
                        override fun onResponse(resp: SendExperienceTimeResp) = retrying.onResponse(resp)
                    }))
            }
        }

    }


    /**
     * SendExperienceTimeParser, SendExperienceTimeFinalParser and SendExperienceTimeFirstRetryParser have identical bodies. A
     * change to the parsing rules must be made in all three.
     */
    class SendExperienceTimeParser(val callback: UserHttpCallback<SendExperienceTimeResp>) :Callback<String>{
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val returnMsg = response.body()
            LogUtils.logInfo(SendExperienceTimeResp::class.java.getSimpleName() + "=" + returnMsg)
            if (returnMsg == null || returnMsg.isBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val parseResult = HttpResponse<Any>()
            // parseResult holds the envelope values until they are copied onto the Gson-built
            // SendExperienceTimeResp.
            parseResult.rawJsonString = returnMsg
            val all: JsonElement
            try {
                all = JsonParser().parse(returnMsg)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            // A body that is valid JSON but not an object, for example an array or a bare string,
            // or one without a numeric "code" field, is reported as a failure before
            // getAsJsonObject and the null checks below.
            parseResult.code = HttpResponse.codeOf(all) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            val jsonObject = all.getAsJsonObject()
            val jsonMsg = jsonObject.get("msg")
            if (all == null || all.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }
            // A primitive msg always fails with its own text, so a reply with code 200 and msg
            // done is never delivered as a response.
            if (jsonMsg.isJsonPrimitive()) {

                parseResult.msg = jsonMsg.getAsString()

                callback.onFailure(HttpException(parseResult.msg ?: "null"))
            } else if (jsonMsg.isJsonObject()) {
                val msgJsonObject = jsonMsg.getAsJsonObject()
                // Each key is checked for both absence and JSON null before its value is read. A
                // skipped key leaves the parseResult field unchanged.
                var field: JsonElement? = msgJsonObject.get("Message")
                if (field != null && msgJsonObject.get("Message") !is JsonNull) {
                    parseResult.msg = msgJsonObject.get("Message")?.getAsString()
                }
                field = msgJsonObject.get("errcode")
                if (field != null && msgJsonObject.get("errcode") !is JsonNull) {
                    parseResult.errCode = msgJsonObject.get("errcode")?.getAsInt() ?: -1
                }
                field = msgJsonObject.get("errmsg")
                if (field != null && msgJsonObject.get("errmsg") !is JsonNull) {
                    parseResult.errMsg = msgJsonObject.get("errmsg")?.getAsString()
                }
                // An errcode of 0 means failure here, while SendExperienceTimeRetryCallback treats errCode 1 as
                // success. If "errcode" is absent, errCode keeps whatever default HttpResponse
                // gives it.
                if (parseResult.errCode == 0) {
                    callback.onFailure(HttpException(parseResult.errMsg ?: "null"))
                    return
                }
                try {
                    val dest = Gson().fromJson(msgJsonObject, SendExperienceTimeResp::class.java)
                    dest.rawJsonString = parseResult.rawJsonString
                    dest.code = parseResult.code
                    dest.msg = parseResult.msg
                    dest.errCode = parseResult.errCode
                    dest.errMsg = parseResult.errMsg
                    // This call is inside the try, so an exception from onResponse is reported to
                    // the same callback's onFailure. For a SendExperienceTimeRetryCallback with
                    // retryCount above 1, that starts a retry.
                    callback.onResponse(dest)
                    LogUtils.logInfoObject(dest)
                } catch (t: Exception) {
                    callback.onFailure(t)
                }

            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }
        }

    }

    /**
     * Parser for the third request only. SendExperienceTimeSecondStage gives it a callback that
     * sends failures straight to the caller and successes through the code 200 and errCode 1 rule,
     * so nothing it reports leads to another request.
     */
    class SendExperienceTimeFinalParser(val callback: UserHttpCallback<SendExperienceTimeResp>) :Callback<String>{
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        /**
         * A blank third reply fails with the empty-data message and ends the chain.
         */
        override fun onResponse(call: Call<String>, response: Response<String>) {
            val returnMsg = response.body()
            LogUtils.logInfo(SendExperienceTimeResp::class.java.getSimpleName() + "=" + returnMsg)
            if (returnMsg == null || returnMsg.isBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val parseResult = HttpResponse<Any>()
            parseResult.rawJsonString = returnMsg
            val all: JsonElement
            try {
                all = JsonParser().parse(returnMsg)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            parseResult.code = HttpResponse.codeOf(all) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            val jsonObject = all.getAsJsonObject()
            val jsonMsg = jsonObject.get("msg")
            if (all == null || all.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }
            if (jsonMsg.isJsonPrimitive()) {

                parseResult.msg = jsonMsg.getAsString()

                callback.onFailure(HttpException(parseResult.msg ?: "null"))
            } else if (jsonMsg.isJsonObject()) {
                val msgJsonObject = jsonMsg.getAsJsonObject()
                var field: JsonElement? = msgJsonObject.get("Message")
                if (field != null && msgJsonObject.get("Message") !is JsonNull) {
                    parseResult.msg = msgJsonObject.get("Message")?.getAsString()
                }
                field = msgJsonObject.get("errcode")
                if (field != null && msgJsonObject.get("errcode") !is JsonNull) {
                    parseResult.errCode = msgJsonObject.get("errcode")?.getAsInt() ?: -1
                }
                field = msgJsonObject.get("errmsg")
                if (field != null && msgJsonObject.get("errmsg") !is JsonNull) {
                    parseResult.errMsg = msgJsonObject.get("errmsg")?.getAsString()
                }
                // errcode 0 on the third reply is final.
                if (parseResult.errCode == 0) {
                    callback.onFailure(HttpException(parseResult.errMsg ?: "null"))
                    return
                }
                try {
                    val dest = Gson().fromJson(msgJsonObject, SendExperienceTimeResp::class.java)
                    dest.rawJsonString = parseResult.rawJsonString
                    dest.code = parseResult.code
                    dest.msg = parseResult.msg
                    dest.errCode = parseResult.errCode
                    dest.errMsg = parseResult.errMsg
                    // A success here is checked by SendExperienceTimeRetryCallback.onResponse
                    // through the anonymous callback. A throw from it is caught and reported to
                    // the caller's onFailure.
                    callback.onResponse(dest)
                    LogUtils.logInfoObject(dest)
                } catch (t: Exception) {
                    callback.onFailure(t)
                }

            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }
        }

    }

    /**
     * Parser for the second request. Its callback is a SendExperienceTimeSecondStage, so every
     * failure it reports, including a network error or errcode 0, lets that stage decide on a
     * third request. A parsed reply goes on through the code 200 and errCode 1 rule.
     */
    class SendExperienceTimeFirstRetryParser(val callback: UserHttpCallback<SendExperienceTimeResp>) :Callback<String>{
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val returnMsg = response.body()
            LogUtils.logInfo(SendExperienceTimeResp::class.java.getSimpleName() + "=" + returnMsg)
            if (returnMsg == null || returnMsg.isBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }

            val parseResult = HttpResponse<Any>()
            parseResult.rawJsonString = returnMsg
            val all: JsonElement
            try {
                all = JsonParser().parse(returnMsg)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            // Uses the same code check as the other parsers; a failure here counts toward the
            // retry chain like any other.
            parseResult.code = HttpResponse.codeOf(all) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            val jsonObject = all.getAsJsonObject()
            val jsonMsg = jsonObject.get("msg")
            if (all == null || all.isJsonNull || jsonMsg == null || jsonMsg.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                return
            }
            if (jsonMsg.isJsonPrimitive()) {

                parseResult.msg = jsonMsg.getAsString()

                callback.onFailure(HttpException(parseResult.msg ?: "null"))
            } else if (jsonMsg.isJsonObject()) {
                val msgJsonObject = jsonMsg.getAsJsonObject()
                var field: JsonElement? = msgJsonObject.get("Message")
                if (field != null && msgJsonObject.get("Message") !is JsonNull) {
                    parseResult.msg = msgJsonObject.get("Message")?.getAsString()
                }
                field = msgJsonObject.get("errcode")
                if (field != null && msgJsonObject.get("errcode") !is JsonNull) {
                    parseResult.errCode = msgJsonObject.get("errcode")?.getAsInt() ?: -1
                }
                field = msgJsonObject.get("errmsg")
                if (field != null && msgJsonObject.get("errmsg") !is JsonNull) {
                    parseResult.errMsg = msgJsonObject.get("errmsg")?.getAsString()
                }
                if (parseResult.errCode == 0) {
                    callback.onFailure(HttpException(parseResult.errMsg ?: "null"))
                    return
                }
                try {
                    val dest = Gson().fromJson(msgJsonObject, SendExperienceTimeResp::class.java)
                    dest.rawJsonString = parseResult.rawJsonString
                    dest.code = parseResult.code
                    dest.msg = parseResult.msg
                    dest.errCode = parseResult.errCode
                    dest.errMsg = parseResult.errMsg
                    // An exception thrown while the second stage or the caller handles this
                    // response is caught and passed to the second stage's onFailure.
                    callback.onResponse(dest)
                    LogUtils.logInfoObject(dest)
                } catch (t: Exception) {
                    callback.onFailure(t)
                }

            } else {
                callback.onFailure(HttpException("Unknown Error"))
            }
        }

    }

    /**
     * Groups the callbacks that parse the verify-order reply. The nested retry chain re-issues the
     * same verifyOrder request on failure, and VerifyOrderParser parses a single reply with no
     * retry.
     */

    /**
     * 首次尝试回调
     */
    inner class VerifyOrderRetryCallback(
        private val callback: UserHttpCallback<VerifyOrderResp>,
        private val retryCount: Int,
        private val command: String,
        private val parameter: String
    ) : UserHttpCallback<VerifyOrderResp> {
        /**
         * 第二次尝试回调
         */
        inner class SecondStage :
            UserHttpCallback<VerifyOrderResp> {

            /**
             * 解析第三次请求结果的回调
             */
            inner class FinalParser(
                private val callback: UserHttpCallback<VerifyOrderResp>
            ) : Callback<String> {
                /**
                 * Third and last request: network errors reach the caller's callback with a fixed
                 * message and are not retried.
                 */
                override fun onFailure(call: Call<String>, t: Throwable) {
                    LogUtils.logWarnObject(t)
                    callback.onFailure(HttpException("网络连接失败，请稍后再试"))
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val rawJsonString = response.body()
                    LogUtils.logInfo(
                        VerifyOrderResp::class.java.simpleName + "=" + rawJsonString
                    )
                    if (rawJsonString.isNullOrBlank()) {
                        callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                        return
                    }
                    // httpResp only collects envelope values; the object handed on is the
                    // VerifyOrderResp that Gson builds later.
                    val httpResp = HttpResponse<Any>().apply {
                        this.rawJsonString = rawJsonString
                    }
                    // try is used as an expression, and the catch returns from onResponse, so
                    // jsonElement is always a parsed element below.
                    val jsonElement = try {
                        JsonParser().parse(rawJsonString)
                    } catch (t: Throwable) {
                        LogUtils.logErrorObject(t)
                        callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                        return
                    }
                    httpResp.code = HttpResponse.codeOf(jsonElement) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    val jsonObject = jsonElement.asJsonObject
                    val msgElement = jsonObject.get("msg")
                    // Unlike the other parsers, the verify-order parsers use an if/else chain
                    // after the msg check instead of early returns; each branch still ends in one
                    // callback call.
                    if (jsonElement.isJsonNull || msgElement == null || msgElement.isJsonNull) {
                        callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                    } else {
                        if (msgElement.isJsonPrimitive) {
                            httpResp.msg = msgElement.asString
                            callback.onFailure(HttpException(httpResp.msg ?: "null"))
                        } else if (msgElement.isJsonObject) {
                            val msgElementObj = msgElement.asJsonObject
                            if (msgElementObj.get("Message") != null && msgElementObj.get("Message") !is JsonNull) {
                                httpResp.msg = msgElementObj.get("Message")?.asString
                            }
                            if (msgElementObj.get("errcode") != null && msgElementObj.get("errcode") !is JsonNull) {
                                httpResp.errCode = msgElementObj.get("errcode")?.asInt ?: -1
                            }
                            if (msgElementObj.get("errmsg") != null && msgElementObj.get("errmsg") !is JsonNull) {
                                httpResp.errMsg = msgElementObj.get("errmsg")?.asString
                            }
                            // errcode 0 fails to the caller and ends the chain.
                            if (httpResp.errCode == 0) {
                                callback.onFailure(HttpException(httpResp.errMsg ?: "null"))
                            } else {
                                try {
                                    val respObj = Gson().fromJson(
                                        msgElementObj,
                                        VerifyOrderResp::class.java
                                    )
                                    respObj.rawJsonString = httpResp.rawJsonString
                                    respObj.code = httpResp.code
                                    respObj.msg = httpResp.msg
                                    respObj.errCode = httpResp.errCode
                                    respObj.errMsg = httpResp.errMsg
                                    // The third reply is judged by
                                    // VerifyOrderRetryCallback.onResponse. An exception thrown
                                    // there or by the caller is caught below and reported to the
                                    // caller's onFailure.
                                    this@VerifyOrderRetryCallback.onResponse(respObj)
                                    LogUtils.logInfoObject(
                                        respObj
                                    )
                                } catch (e: Exception) {
                                    callback.onFailure(e)
                                }
                            }
                        } else {
                            callback.onFailure(HttpException("Unknown Error"))
                        }
                    }
                }
            }

            override fun onResponse(resp: VerifyOrderResp) {
                this@VerifyOrderRetryCallback.onResponse(resp)
            }

            /**
             * verifyOrder passes retryCount 3, so this test is false on that path and a second
             * failure always sends the third request.
             */
            override fun onFailure(e: Throwable) {
                if (retryCount == 2) {
                    callback.onFailure(e)
                } else {
                    LogUtils.logWarn("retry second -> " + VerifyOrderResp::class.java.toString())
                    // callback here resolves to VerifyOrderRetryCallback's caller callback, because
                    // SecondStage has none of its own. A failure of the third reply
                    // therefore reaches the caller directly, and no further retry follows.
                    myServiceApi.post(command, parameter)
                        .enqueue(FinalParser(callback))
                }
            }
        }

        /**
         * Example: code 200 with errcode 1 reaches the caller. Code 200 with errcode 4 and errmsg
         * x fails with x and is not re-sent, because re-sending starts only from onFailure. A code
         * other than 200 fails with msg.
         */
        override fun onResponse(resp: VerifyOrderResp) {
            if (resp.code == 200 && resp.errCode == 1) {
                callback.onResponse(resp)
            } else {
                val msg = if (resp.code == 200) resp.errMsg else resp.msg
                callback.onFailure(HttpException(msg ?: ""))
            }
        }

        /**
         * Entered from VerifyOrderParser's failure paths: a network error, a blank or unparseable
         * body, codeOf returning null, a missing, null or primitive msg, errcode 0, a msg array,
         * or an exception while building or delivering the result.
         */
        override fun onFailure(e: Throwable) {
            if (retryCount <= 1) {
                callback.onFailure(e)
            } else {
                LogUtils.logWarn("retry first -> " + VerifyOrderResp::class.java.toString())
                // The retried reply is parsed by FirstRetryParser. A failure there is routed
                // into SecondStage, which decides whether a third request is made.
                myServiceApi.post(command, parameter)
                    .enqueue(FirstRetryParser(SecondStage()))
            }
        }

        /**
         * 解析第二次请求结果的回调
         */
        inner class FirstRetryParser(
            private val callback: UserHttpCallback<VerifyOrderResp>
        ) : Callback<String> {
            /**
             * callback is the SecondStage passed in by onFailure, so this parser never reports to
             * the caller directly.
             */
            override fun onFailure(call: Call<String>, t: Throwable) {
                LogUtils.logWarnObject(t)
                callback.onFailure(HttpException("网络连接失败，请稍后再试"))
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val rawJsonString = response.body()
                LogUtils.logInfo(
                    VerifyOrderResp::class.java.simpleName + "=" + rawJsonString
                )

                if (rawJsonString.isNullOrBlank()) {
                    callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                    return
                }
                val httpResp = HttpResponse<Any>().apply {
                    this.rawJsonString = rawJsonString
                }
                val jsonElement = try {
                    JsonParser().parse(rawJsonString)
                } catch (t: Throwable) {
                    LogUtils.logErrorObject(t)
                    callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                    return
                }
                httpResp.code = HttpResponse.codeOf(jsonElement) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                val jsonObject = jsonElement.asJsonObject
                val msgElement = jsonObject.get("msg")
                if (jsonElement.isJsonNull || msgElement == null || msgElement.isJsonNull) {
                    callback.onFailure(HttpException("返回数据错误，请稍后再试"))
                } else {
                    if (msgElement.isJsonPrimitive) {
                        httpResp.msg = msgElement.asString
                        callback.onFailure(HttpException(httpResp.msg ?: "null"))
                    } else if (msgElement.isJsonObject) {
                        val msgElementObj = msgElement.asJsonObject
                        if (msgElementObj.get("Message") != null && msgElementObj.get("Message") !is JsonNull) {
                            httpResp.msg = msgElementObj.get("Message")?.asString
                        }
                        if (msgElementObj.get("errcode") != null && msgElementObj.get("errcode") !is JsonNull) {
                            httpResp.errCode = msgElementObj.get("errcode")?.asInt ?: -1
                        }
                        if (msgElementObj.get("errmsg") != null && msgElementObj.get("errmsg") !is JsonNull) {
                            httpResp.errMsg = msgElementObj.get("errmsg")?.asString
                        }
                        // errcode 0 on the second reply goes to SecondStage.onFailure and, with
                        // retryCount 3, leads to the third request.
                        if (httpResp.errCode == 0) {
                            callback.onFailure(HttpException(httpResp.errMsg ?: "null"))
                        } else {
                            try {
                                val respObj = Gson().fromJson(
                                    msgElementObj,
                                    VerifyOrderResp::class.java
                                )
                                respObj.rawJsonString = httpResp.rawJsonString
                                respObj.code = httpResp.code
                                respObj.msg = httpResp.msg
                                respObj.errCode = httpResp.errCode
                                respObj.errMsg = httpResp.errMsg
                                // A parsed second reply goes through SecondStage to the outer
                                // onResponse. A throw on that path is caught and sent to
                                // SecondStage.onFailure.
                                callback.onResponse(respObj)
                                LogUtils.logInfoObject(
                                    respObj
                                )
                            } catch (e: Exception) {
                                callback.onFailure(e)
                            }
                        }
                    } else {
                        callback.onFailure(HttpException("Unknown Error"))
                    }
                }
            }
        }
    }

    /**
     * 解析订单校验结果的回调
     */
    class VerifyOrderParser(
        private val callback: UserHttpCallback<VerifyOrderResp>

        ) : Callback<String> {
        /**
         * First-request parser. verifyOrder gives it a VerifyOrderRetryCallback, so every failure
         * it reports can start the retry chain, while parsed replies go to that callback's code
         * 200 and errcode 1 test.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            LogUtils.logWarnObject(t)
            callback.onFailure(HttpException("网络连接失败，请稍后再试"))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val rawJsonString = response.body()
            LogUtils.logInfo(
                VerifyOrderResp::class.java.simpleName + "=" + rawJsonString
            )
            if (rawJsonString.isNullOrBlank()) {
                callback.onFailure(HttpException("返回数据为空，请稍后再试"))
                return
            }
            val httpResp = HttpResponse<Any>().apply {
                this.rawJsonString = rawJsonString
            }
            val jsonElement = try {
                JsonParser().parse(rawJsonString)
            } catch (t: Throwable) {
                LogUtils.logErrorObject(t)
                callback.onFailure(HttpException("返回数据异常，请稍后再试"))
                return
            }
            // A null from codeOf fails with the same message used for a missing msg.
            httpResp.code = HttpResponse.codeOf(jsonElement) ?: return callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            val jsonObject = jsonElement.asJsonObject
            val msgElement = jsonObject.get("msg")
            if (jsonElement.isJsonNull || msgElement == null || msgElement.isJsonNull) {
                callback.onFailure(HttpException("返回数据错误，请稍后再试"))
            } else {
                if (msgElement.isJsonPrimitive) {
                    httpResp.msg = msgElement.asString
                    callback.onFailure(HttpException(httpResp.msg ?: "null"))
                } else if (msgElement.isJsonObject) {
                    val msgElementObj = msgElement.asJsonObject
                    if (msgElementObj.get("Message") != null && msgElementObj.get("Message") !is JsonNull) {
                        httpResp.msg = msgElementObj.get("Message")?.asString
                    }
                    if (msgElementObj.get("errcode") != null && msgElementObj.get("errcode") !is JsonNull) {
                        httpResp.errCode = msgElementObj.get("errcode")?.asInt ?: -1
                    }
                    if (msgElementObj.get("errmsg") != null && msgElementObj.get("errmsg") !is JsonNull) {
                        httpResp.errMsg = msgElementObj.get("errmsg")?.asString
                    }
                    if (httpResp.errCode == 0) {
                        // The message is errmsg, or the text null when the reply had no errmsg.
                        callback.onFailure(HttpException(httpResp.errMsg ?: "null"))
                    } else {
                        try {
                            val respObj = Gson().fromJson(
                                msgElementObj,
                                VerifyOrderResp::class.java
                            )
                            respObj.rawJsonString = httpResp.rawJsonString
                            respObj.code = httpResp.code
                            respObj.msg = httpResp.msg
                            respObj.errCode = httpResp.errCode
                            respObj.errMsg = httpResp.errMsg
                            // Delivered inside the try, so an exception thrown by the callback
                            // chain comes back as this callback's onFailure.
                            callback.onResponse(respObj)
                            LogUtils.logInfoObject(
                                respObj
                            )
                        } catch (e: Exception) {
                            callback.onFailure(e)
                        }
                    }
                } else {
                    callback.onFailure(HttpException("Unknown Error"))
                }
            }
        }
    }
}
