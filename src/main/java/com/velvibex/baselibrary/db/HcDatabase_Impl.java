package com.velvibex.baselibrary.db;

import androidx.room.g_2;
import androidx.room.j;
import androidx.room.l;
import androidx.room.s.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class HcDatabase_Impl extends HcDatabase {
  private volatile UserOrderDao _userOrderDao;

  @Override
  protected d.o.a.c_2 a(androidx.room.a config) {
    // The version passed here is 1; any schema change needs a new version and matching identity
    // hash or opening an existing database fails validation.
    final l _openCallback = new l(config, new l.a(1) {
      @Override
      public void a(d.o.a.b_2 _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_order` (`scan_code` TEXT NOT NULL, `user_id` INTEGER, `payment_type` INTEGER NOT NULL, `sum` TEXT, `order_id` TEXT, `paypal_token` TEXT, `token` TEXT, `status` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, PRIMARY KEY(`scan_code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed to the open callback, or the
        // stored schema is treated as mismatched on the next open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a368d886c4a58883b2f95998cb3615c')");
      }

      @Override
      public void b(d.o.a.b_2 _db) {
        // Dropping the table discards every stored order; registered callbacks run afterwards on
        // the emptied database.
        _db.execSQL("DROP TABLE IF EXISTS `user_order`");
        if (HcDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = HcDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((j.b_2) HcDatabase_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(d.o.a.b_2 _db) {
        if (HcDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = HcDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((j.b_2) HcDatabase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(d.o.a.b_2 _db) {
        // The opened database is stored before the callbacks run, so callbacks can already use it.
        HcDatabase_Impl.this.a_4 = _db;
        HcDatabase_Impl.this.a(_db);
        if (HcDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = HcDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((j.b_2) HcDatabase_Impl.this.g.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void f(d.o.a.b_2 _db) {
        androidx.room.s.c_2.a(_db);
      }

      @Override
      protected l.b_2 g(d.o.a.b_2 _db) {
        // Every column listed here must match the create statement exactly in name, type,
        // nullability and primary-key position, or validation reports a mismatch.
        final HashMap<String, e_2.a> _columnsUserOrder = new HashMap<String, e_2.a>(9);
        // scan_code is the only primary-key column, at position 1; every other column uses 0.
        _columnsUserOrder.put("scan_code", new e_2.a("scan_code", "TEXT", true, 1, null, 1));
        _columnsUserOrder.put("user_id", new e_2.a("user_id", "INTEGER", false, 0, null, 1));
        _columnsUserOrder.put("payment_type", new e_2.a("payment_type", "INTEGER", true, 0, null, 1));
        _columnsUserOrder.put("sum", new e_2.a("sum", "TEXT", false, 0, null, 1));
        _columnsUserOrder.put("order_id", new e_2.a("order_id", "TEXT", false, 0, null, 1));
        _columnsUserOrder.put("paypal_token", new e_2.a("paypal_token", "TEXT", false, 0, null, 1));
        _columnsUserOrder.put("token", new e_2.a("token", "TEXT", false, 0, null, 1));
        _columnsUserOrder.put("status", new e_2.a("status", "INTEGER", true, 0, null, 1));
        _columnsUserOrder.put("retry_count", new e_2.a("retry_count", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysUserOrder = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesUserOrder = new HashSet<e_2.d_2>(0);
        final e_2 _infoUserOrder = new e_2("user_order", _columnsUserOrder, _foreignKeysUserOrder, _indicesUserOrder);
        final e_2 _existingUserOrder = e_2.a(_db, "user_order");
        // On a mismatch the message carries both the expected and the found table description to
        // help diagnose schema drift.
        if (! _infoUserOrder.equals(_existingUserOrder)) {
          return new l.b_2(false, "user_order(com.velvibex.baselibrary.db.UserOrderBean).\n"
                  + " Expected:\n" + _infoUserOrder + "\n"
                  + " Found:\n" + _existingUserOrder);
        }
        return new l.b_2(true, null);
      }

      @Override
      public void e(d.o.a.b_2 _db) {
      }
    }, "2a368d886c4a58883b2f95998cb3615c", "1cdc9d3d1925f8ec296ddfdaee514e62");
    final d.o.a.c_2.b_2.a _sqliteConfigBuilder = d.o.a.c_2.b_2.a(config.b);
    _sqliteConfigBuilder.a(config.c);
    _sqliteConfigBuilder.a(_openCallback);
    final d.o.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    // The helper comes from the configured factory, so the open callback above only runs when the
    // database is actually opened.
    final d.o.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g_2(this, _shadowTablesMap, _viewTables, "user_order");
  }

  @Override
  public UserOrderDao userOrderDao() {
    // Double-checked locking on the volatile field builds at most one DAO per database instance.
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
