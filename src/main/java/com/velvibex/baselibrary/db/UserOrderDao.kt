/*
 * Room DAO for the user_order table of pending orders; HcDatabase supplies its implementation.
 */
package com.velvibex.baselibrary.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserOrderDao {
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(bean: UserOrderBean)

    @Delete
    fun delete(bean: UserOrderBean)

    /**
     * REPLACE: inserting an order whose scan code is already stored overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: UserOrderBean)

    @Query("SELECT * FROM user_order")
    fun getAllOrders(): List<UserOrderBean>
}
