package com.velvibex.baselibrary.db

import androidx.room.Database
import androidx.room.RoomDatabase

/** Implemented by HcDatabase_Impl (Room 2.2 output, kept in the tree). */
@Database(entities = [UserOrderBean::class], version = 1, exportSchema = false)
abstract class HcDatabase : RoomDatabase() {
    /**
     * The only DAO. Room generates its implementation.
     */
    abstract fun userOrderDao(): UserOrderDao
}
