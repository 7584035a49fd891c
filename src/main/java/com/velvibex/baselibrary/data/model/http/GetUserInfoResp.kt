package com.velvibex.baselibrary.data.model.http

import com.velvibex.baselibrary.data.model.HttpResponse

/** Reply of user/getuserinfo. Times are "yyyy/MM/dd HH:mm:ss"; isVip 1 = normal, 2 = VIP. */
class GetUserInfoResp : HttpResponse<Any>() {
    var nowTime: String? = null
    var endTime: String? = null
    /**
     * Defaults to 1, so a reply without isVip reads as a normal user.
     */
    var isVip: Int = 1
    var loginTimes: Int = 0
    var vipFreeHours: Int = 0
    var awardWindow: AwardWindow? = null

    /** Set by the app: true when the info came from an automatic refresh. */
    var isAuto: Boolean = false

    class AwardWindow {
        var isAward: Int = 0
    }
}
