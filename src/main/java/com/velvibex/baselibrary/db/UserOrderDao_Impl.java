/*
 * Maps UserOrderBean objects to rows of the user_order table and back. The constructor builds
 * three statement adapters over the shared database: insert-or-replace, delete by scan_code, and
 * update by scan_code. The three write methods each wrap a single adapter call in their own
 * transaction. getAllOrders reads every row through a pooled query and rebuilds beans with the
 * nine-argument constructor. Values are bound by position, so the column lists in the SQL strings
 * and the bind indexes 1 to 9 (10 for the update key) must stay in step.
 */
package com.velvibex.baselibrary.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class UserOrderDao_Impl implements UserOrderDao {
  private final RoomDatabase __db;

  /**
   * Reuses one compiled INSERT statement, binding each bean's fields in turn.
   */
  private final EntityInsertionAdapter<UserOrderBean> __insertionAdapterOfUserOrderBean;

  private final EntityDeletionOrUpdateAdapter<UserOrderBean> __deletionAdapterOfUserOrderBean;

  private final EntityDeletionOrUpdateAdapter<UserOrderBean> __updateAdapterOfUserOrderBean;

  /**
   * All adapters share the given database, so their writes join its transactions and invalidation
   * tracking.
   */
  public UserOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserOrderBean = new EntityInsertionAdapter<UserOrderBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a bean whose scan_code already exists overwrites that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `user_order` (`scan_code`,`user_id`,`payment_type`,`sum`,`order_id`,`paypal_token`,`token`,`status`,`retry_count`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserOrderBean value) {
        // A null scanCode is bound as NULL, which breaks the NOT NULL rule on the key column, so
        // the statement fails.
        if (value.scanCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.scanCode);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          // The boxed userId is unboxed and widened to long; the null check above keeps a missing
          // id as SQL NULL rather than throwing on unboxing.
          stmt.bindLong(2, value.userId);
        }
        // paymentType, status and retryCount are primitives, so they are always bound and never
        // NULL, matching their NOT NULL columns.
        stmt.bindLong(3, value.paymentType);
        if (value.sum == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sum);
        }
        if (value.orderId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.orderId);
        }
        if (value.paypalToken == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.paypalToken);
        }
        if (value.token == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.token);
        }
        stmt.bindLong(8, value.status);
        stmt.bindLong(9, value.retryCount);
      }
    };
    this.__deletionAdapterOfUserOrderBean = new EntityDeletionOrUpdateAdapter<UserOrderBean>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound; a bean whose scan_code matches no row deletes nothing and raises
        // no error.
        return "DELETE FROM `user_order` WHERE `scan_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserOrderBean value) {
        if (value.scanCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.scanCode);
        }
      }
    };
    this.__updateAdapterOfUserOrderBean = new EntityDeletionOrUpdateAdapter<UserOrderBean>(__db) {
      @Override
      public String createQuery() {
        // The WHERE key is the bean's own scanCode, so this rewrites the other columns of that row
        // but cannot move it to a new key; a bean with no matching row changes nothing.
        return "UPDATE OR REPLACE `user_order` SET `scan_code` = ?,`user_id` = ?,`payment_type` = ?,`sum` = ?,`order_id` = ?,`paypal_token` = ?,`token` = ?,`status` = ?,`retry_count` = ? WHERE `scan_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserOrderBean value) {
        if (value.scanCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.scanCode);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.userId);
        }
        stmt.bindLong(3, value.paymentType);
        if (value.sum == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sum);
        }
        if (value.orderId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.orderId);
        }
        if (value.paypalToken == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.paypalToken);
        }
        if (value.token == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.token);
        }
        stmt.bindLong(8, value.status);
        stmt.bindLong(9, value.retryCount);
        // Parameter 10 is the WHERE key and repeats the value of parameter 1, so SET scan_code
        // leaves the key as it was.
        if (value.scanCode == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.scanCode);
        }
      }
    };
    // The delete-by-code statement is created but not kept.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_order WHERE (scan_code = ?)";
        return _query;
      }
    };
  }

  @Override
  public void update(UserOrderBean bean) {
    // Refuses to block inside a coroutine-suspending transaction; if handle throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the update back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of affected rows that handle returns is discarded, so the caller cannot tell
      // whether a row matched.
      __updateAdapterOfUserOrderBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(UserOrderBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with update, a failure before setTransactionSuccessful leaves the delete rolled back.
      __deletionAdapterOfUserOrderBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(UserOrderBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the insert-or-replace inside its own transaction, which joins any transaction the
      // caller already holds.
      __insertionAdapterOfUserOrderBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserOrderBean> getAllOrders() {
    final String _sql = "SELECT `user_order`.`scan_code` AS `scan_code`, `user_order`.`user_id` AS `user_id`, `user_order`.`payment_type` AS `payment_type`, `user_order`.`sum` AS `sum`, `user_order`.`order_id` AS `order_id`, `user_order`.`paypal_token` AS `paypal_token`, `user_order`.`token` AS `token`, `user_order`.`status` AS `status`, `user_order`.`retry_count` AS `retry_count` FROM user_order";
    // The query has no parameters, hence 0 bind slots; the statement comes from a shared pool and
    // is returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag keeps the cursor as returned rather than copying it, and null means the query
    // cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop, and a missing column throws instead
      // of reading wrong data.
      final int _cursorIndexOfScanCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_code");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPaymentType = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_type");
      final int _cursorIndexOfSum = CursorUtil.getColumnIndexOrThrow(_cursor, "sum");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfPaypalToken = CursorUtil.getColumnIndexOrThrow(_cursor, "paypal_token");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<UserOrderBean> _result = new ArrayList<UserOrderBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserOrderBean _item;
        final String _tmpScanCode;
        _tmpScanCode = _cursor.getString(_cursorIndexOfScanCode);
        final Integer _tmpUserId;
        // user_id needs an explicit NULL check because getInt would turn NULL into 0; the string
        // columns need none since getString returns null for NULL.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        final int _tmpPaymentType;
        _tmpPaymentType = _cursor.getInt(_cursorIndexOfPaymentType);
        final String _tmpSum;
        _tmpSum = _cursor.getString(_cursorIndexOfSum);
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        final String _tmpPaypalToken;
        _tmpPaypalToken = _cursor.getString(_cursorIndexOfPaypalToken);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        _item = new UserOrderBean(_tmpScanCode,_tmpUserId,_tmpPaymentType,_tmpSum,_tmpOrderId,_tmpPaypalToken,_tmpToken,_tmpStatus,_tmpRetryCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run even when reading a row throws, so
      // neither leaks.
      _cursor.close();
      _statement.release();
    }
  }
}
