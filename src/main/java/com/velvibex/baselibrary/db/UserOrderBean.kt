package com.velvibex.baselibrary.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A paid order not yet confirmed by the server; status 1 = paid, 2 = verified. */
@Entity(tableName = "user_order")
data class UserOrderBean(
    @PrimaryKey @ColumnInfo(name = "scan_code") @JvmField var scanCode: String,
    @ColumnInfo(name = "user_id") @JvmField var userId: Int?,
    @ColumnInfo(name = "payment_type") @JvmField var paymentType: Int,
    @ColumnInfo(name = "sum") @JvmField var sum: String?,
    @ColumnInfo(name = "order_id") @JvmField var orderId: String?,
    @ColumnInfo(name = "paypal_token") @JvmField var paypalToken: String?,
    @ColumnInfo(name = "token") @JvmField var token: String?,
    @ColumnInfo(name = "status") @JvmField var status: Int,
    @ColumnInfo(name = "retry_count") @JvmField var retryCount: Int = 0
)
