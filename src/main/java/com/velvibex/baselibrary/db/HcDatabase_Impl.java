/*
 * Opens and manages the SQLite database that stores a single table, user_order, and checks its
 * layout on each open. createOpenHelper wires a RoomOpenHelper delegate (schema version 1) that
 * creates, drops, validates and opens the table, and forwards lifecycle events to any registered
 * RoomDatabase callbacks. createInvalidationTracker watches user_order for changes, clearAllTables
 * empties it, and userOrderDao hands out one shared DAO bound to this database.
 */
package com.velvibex.baselibrary.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class HcDatabase_Impl extends HcDatabase {
  /**
   * Created lazily by userOrderDao; volatile so that a thread reading it outside the lock sees a
   * fully built object.
   */
  private volatile UserOrderDao _userOrderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's argument 1 is the schema version, and the two strings are identity hashes
    // that RoomOpenHelper compares against the one stored in room_master_table to detect a schema
    // that no longer matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and NOT NULL flags here must agree with onValidateSchema and with the
        // positional binds in UserOrderDao_Impl; scan_code is the primary key, so one row exists
        // per code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_order` (`scan_code` TEXT NOT NULL, `user_id` INTEGER, `payment_type` INTEGER NOT NULL, `sum` TEXT, `order_id` TEXT, `paypal_token` TEXT, `token` TEXT, `status` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, PRIMARY KEY(`scan_code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash into the fixed row id 42; INSERT OR REPLACE keeps that row
        // unique across repeated creation.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a368d886c4a58883b2f95998cb3615c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called for destructive migrations: the table is dropped first, and only then are
        // callbacks told, so they see the already-emptied database.
        _db.execSQL("DROP TABLE IF EXISTS `user_order`");
        if (HcDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HcDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HcDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (HcDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HcDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HcDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored before the invalidation tracker is set up and before
        // callbacks run, because both may use it through this instance.
        HcDatabase_Impl.this.mDatabase = _db;
        HcDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (HcDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HcDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HcDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, NOT NULL flag, primary key position (1 only for
        // scan_code, 0 means not in the key), default value and origin; there are no foreign keys
        // or indices to compare.
        final HashMap<String, TableInfo.Column> _columnsUserOrder = new HashMap<String, TableInfo.Column>(9);
        _columnsUserOrder.put("scan_code", new TableInfo.Column("scan_code", "TEXT", true, 1, null, 1));
        _columnsUserOrder.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, 1));
        _columnsUserOrder.put("payment_type", new TableInfo.Column("payment_type", "INTEGER", true, 0, null, 1));
        _columnsUserOrder.put("sum", new TableInfo.Column("sum", "TEXT", false, 0, null, 1));
        _columnsUserOrder.put("order_id", new TableInfo.Column("order_id", "TEXT", false, 0, null, 1));
        _columnsUserOrder.put("paypal_token", new TableInfo.Column("paypal_token", "TEXT", false, 0, null, 1));
        _columnsUserOrder.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, 1));
        _columnsUserOrder.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsUserOrder.put("retry_count", new TableInfo.Column("retry_count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserOrder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserOrder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserOrder = new TableInfo("user_order", _columnsUserOrder, _foreignKeysUserOrder, _indicesUserOrder);
        final TableInfo _existingUserOrder = TableInfo.read(_db, "user_order");
        // Any difference in columns, types, nullability or key marks the schema invalid; the
        // message carries the expected and found layouts so the mismatch can be read directly.
        if (! _infoUserOrder.equals(_existingUserOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "user_order(com.velvibex.baselibrary.db.UserOrderBean).\n"
                  + " Expected:\n" + _infoUserOrder + "\n"
                  + " Found:\n" + _existingUserOrder);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "2a368d886c4a58883b2f95998cb3615c", "1cdc9d3d1925f8ec296ddfdaee514e62");
    // The file name comes from the caller's configuration, and this open callback drives creation,
    // migration and validation when the helper first opens the database.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so only user_order is tracked for change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_order");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since deleting and vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_order`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes deleted pages; VACUUM is skipped
      // if an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserOrderDao userOrderDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (_userOrderDao != null) {
      return _userOrderDao;
    } else {
      synchronized(this) {
        if(_userOrderDao == null) {
          _userOrderDao = new UserOrderDao_Impl(this);
        }
        return _userOrderDao;
      }
    }
  }
}
