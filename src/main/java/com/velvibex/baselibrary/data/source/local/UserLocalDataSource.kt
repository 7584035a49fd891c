package com.velvibex.baselibrary.data.source.local

import androidx.room.Room
import com.blankj.utilcode.util.SPStaticUtils
import com.google.gson.Gson
import com.velvibex.baselibrary.data.model.http.GetUserInfoResp
import com.velvibex.baselibrary.data.model.http.LoginResp
import com.velvibex.baselibrary.db.HcDatabase
import com.velvibex.baselibrary.db.UserOrderBean
import com.velvibex.baselibrary.util.AppContext
import com.velvibex.baselibrary.util.LogUtils
import java.util.concurrent.Executors

/**
 * The session kept across starts (SharedPreferences, as JSON) and the paid orders the server has
 * not confirmed yet (Room). Database work runs in order on one background thread.
 */
class UserLocalDataSource {
    private val gson = Gson()
    /**
     * One thread, so writes run in the order they were asked for, and a read queued after them
     * sees them all.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Built on first use. In the code here that is always inside an io task, so Room is never
     * opened or queried on the main thread.
     */
    private val orderDao by lazy {
        Room.databaseBuilder(AppContext.getContext(), HcDatabase::class.java, "hc_database").build().userOrderDao()
    }

    fun loadLoginResp(): LoginResp? = load(KEY_LOGIN, LoginResp::class.java)

    fun saveLoginResp(resp: LoginResp?) = save(KEY_LOGIN, resp)

    fun loadUserInfo(): GetUserInfoResp? = load(KEY_USER_INFO, GetUserInfoResp::class.java)

    fun saveUserInfo(resp: GetUserInfoResp?) = save(KEY_USER_INFO, resp)

    fun saveOrder(order: UserOrderBean) {
        io.execute { orderDao.insert(order) }
    }

    /** Stores the order's new state; an order not stored yet is stored now, to be verified at the next start. */
    fun updateOrder(order: UserOrderBean) {
        io.execute { orderDao.insert(order) }
    }

    fun deleteOrder(order: UserOrderBean) {
        io.execute { orderDao.delete(order) }
    }

    /** The stored orders, after every write asked for before. */
    fun getUnSuccessOrderList(): List<UserOrderBean> = io.submit<List<UserOrderBean>> { orderDao.getAllOrders() }.get()

    /**
     * A missing or empty value gives null. So does a value Gson cannot parse, which is logged
     * rather than thrown.
     */
    private fun <T> load(key: String, clazz: Class<T>): T? {
        val json = SPStaticUtils.getString(key, "")
        if (json.isEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            LogUtils.logWarnObject(e)
            null
        }
    }

    /**
     * Saving null removes the key, so the next load gives null instead of a stale session.
     */
    private fun save(key: String, value: Any?) {
        if (value == null) SPStaticUtils.remove(key) else SPStaticUtils.put(key, gson.toJson(value))
    }

    companion object {
        private const val KEY_LOGIN = "login_resp"
        private const val KEY_USER_INFO = "user_info"
    }
}
