/*
 * SQLite helper built on OrmLite that opens OBVERIX.db under the configured database directory,
 * builds and rebuilds the restaurant table, and hands out cached DAOs for four model classes. The
 * DAO getters fill their fields lazily from getDao, and close() clears them so that later calls
 * fetch fresh ones. The other methods are table utilities: existence and column checks against
 * sqlite_master, dropping and clearing a table, and reading the newest restaurant time stamp for a
 * company code.
 */
package com.obverix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltavo.utils.ADDebugger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obverix.config.Config;
import com.obverix.models.Businessman;
import com.obverix.models.Driver;
import com.obverix.models.Restaurant;
import com.obverix.models.TestDao;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Set only in onCreate, so it stays null when the helper opens a database file that already
     * exists.
     */
    public ConnectionSource mConnectionSource;

    /**
     * Passed to the superclass as the database name. Because it is a full path under
     * Config.DATABASE_PATH, the file is placed in that directory.
     */
    public static String dbName = Config.DATABASE_PATH + "/OBVERIX.db";

    /**
     * Raising this number makes the framework call onUpgrade on devices that hold an older file.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String DATABASE_NAME = "OBVERIX.db";

    private Dao<Restaurant, Integer> restaurantDao;

    private Dao<Driver, Integer> driverDao;

    private Dao<Businessman, Integer> businessDao;


    private Dao<TestDao, Integer> testDao;


    public DBHelper(Context context) {
        super(context, dbName, null, DATABASE_VERSION);

    }

    /**
     * Runs only when the database file is first made. Of the four models with DAOs here, only the
     * Restaurant table is created.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        ADDebugger.LogDeb("orm create");
        mConnectionSource = connectionSource;
        createTable(mConnectionSource, Restaurant.class);
    }

    /**
     * Whatever the old and new versions are, the restaurant table is dropped and recreated, so its
     * stored rows do not survive an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        ADDebugger.LogDeb("orm onUpgrade");
        // The table name is taken as the lower-cased simple class name. The drop below builds the
        // same name, so both must agree with the real table name.
        if (tableIsExist(database, Restaurant.class.getSimpleName().toLowerCase()))
        {
            database.execSQL("DROP TABLE " + Restaurant.class.getSimpleName().toLowerCase());
        }
        createTable(connectionSource, Restaurant.class);
    }


    /**
     * Clearing the cached DAOs before closing makes each getter call getDao again after the helper
     * is reopened.
     */
    @Override
    public void close() {
        restaurantDao = null;
        driverDao = null;
        businessDao = null;
        testDao = null;
        super.close();
    }

    /**
     * Opens a readable database itself, trims the name and counts the matching table rows in
     * sqlite_master. A null name, no match or any exception gives false.
     */
    public boolean tableIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }

        Cursor cursor = null;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "select count(*) as CNT FROM sqlite_master where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Uses the database that onUpgrade passes in rather than getReadableDatabase, because the
     * helper is still opening the database at that point. Unlike the public variant, it does not
     * trim the name and lets query errors propagate; the finally block still closes the cursor.
     */
    private boolean tableIsExist(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("select count(*) as CNT FROM sqlite_master where type ='table' and name = ? ",
                new String[]{tableName});
        try {
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 创建表
     *
     * @param connectionSource
     * @param clz
     */
    public void createTable(ConnectionSource connectionSource, Class clz) {
        try {
            // Creating the table only when it is absent lets this run in onCreate and onUpgrade
            // without failing on an existing table. Errors are logged and swallowed.
            TableUtils.createTableIfNotExists(connectionSource, clz);
        } catch (Exception e) {
            e.printStackTrace();
            ADDebugger.LogDeb(DBHelper.class.getName() + "create table error!");
        }
    }

    /**
     * delete table
     *
     * @param clz
     */
    public void DropDBTable(Class clz) {
        // Uses the same lower-cased simple-name rule as onUpgrade and does not check that the
        // table exists first, so SQLite raises an error through execSQL when the table is missing.
        String sql = "DROP TABLE " + clz.getSimpleName().toLowerCase();

        this.getWritableDatabase().execSQL(sql);
    }

    /**
     * 清除表数据
     *
     * @param clz
     */
    public void clearTable(Class clz) {
        try {
            // Deletes every row but keeps the table definition; a failure is only printed.
            TableUtils.clearTable(getConnectionSource(), clz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断某张表中是否存在某字段
     *
     * @param db
     * @param tableName  表名
     * @param columnName 字段名
     * @return
     */
    public boolean checkColumnExists(SQLiteDatabase db, String tableName,
                                     String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // A text match against the stored CREATE statement: the column counts as present when
            // its name appears anywhere in that statement, for example "id" inside a longer column
            // name.
            cursor = db.rawQuery(
                    "select * from sqlite_master where name = ? and sql like ?",
                    new String[]{tableName, "%" + columnName + "%"});
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            ADDebugger.LogDeb(e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据公司代码获取相应的中餐列表数据戳记
     *
     * @param companyCode
     * @return
     */
    public long getRestaurantStamp(String companyCode) {
        long stamp = 0;
        try {
            QueryBuilder<Restaurant, Integer> qb = getRestaurantDao().queryBuilder();
            // Sorting by TimeStamp in descending order makes the first row for the company code
            // the one with the largest stamp; with rows stamped 5 and 9 the result is 9. No
            // matching row, or any error, yields 0.
            qb.orderBy("TimeStamp", false);
            Where<Restaurant, Integer> where = qb.where();
            where.eq("CompanyCode", companyCode);
            Restaurant obj = where.queryForFirst();
            if (obj == null) {
                return 0;
            }
            stamp = obj.getTimeStamp();
        } catch (Exception e) {
            e.printStackTrace();
            stamp = 0;
        }
        return stamp;
    }


    /**
     * Each DAO getter creates its DAO once and reuses it until close() resets the field.
     */
    public Dao<Restaurant, Integer> getRestaurantDao() throws SQLException {
        if (restaurantDao == null) {
            restaurantDao = getDao(Restaurant.class);
        }
        return restaurantDao;
    }


    public Dao<Driver, Integer> getDriverDao() throws SQLException {
        if (driverDao == null) {
            driverDao = getDao(Driver.class);
        }
        return driverDao;
    }

    public Dao<Businessman, Integer> getBusinessmanDao() throws SQLException {
        if (businessDao == null) {
            businessDao = getDao(Businessman.class);
        }
        return businessDao;
    }

    public Dao<TestDao, Integer> getTestDao() throws SQLException {
        if (testDao == null) {
            testDao = getDao(TestDao.class);
        }
        return testDao;
    }

}
