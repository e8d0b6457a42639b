/*
 * Opens the SQLite database through OrmLite as a process-wide singleton, creates the LoggerBean
 * table when the database is first created, and hands out DAOs from a cache keyed by the class's
 * simple name. Callers get the helper from getInstance before asking for DAOs. getDao and getDao_
 * share one cache and are synchronized, so concurrent callers get the same DAO object for a class
 * name.
 */
package com.draradex.configlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.draradex.configlib.bean.LoggerBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class OrmLiteHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "solarmanpro.db";

    private static OrmLiteHelper mInstance;
    private static final int DATABASE_VERSION = 1;
    private Map<String, Dao> daos = new HashMap<>();

    private OrmLiteHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    public static OrmLiteHelper getInstance(Context context) {
        synchronized (OrmLiteHelper.class) {
            // Keeps the application context so the long-lived singleton never holds an activity.
            context = context.getApplicationContext();
            if (mInstance == null) {
                synchronized (OrmLiteHelper.class) {
                    if (mInstance == null) {
                        mInstance = new OrmLiteHelper(context);
                    }
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Called only when the database file is created; a failure is printed and leaves the
            // table missing.
            TableUtils.createTableIfNotExists(connectionSource, LoggerBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        // A cache miss or a null entry falls through to OrmLite, whose DAO is then stored under
        // the simple name.
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * Typed form of getDao over the same map; the unchecked cast relies on the entry having been
     * built for this class.
     */
    public synchronized <M, N> Dao<M, N> getDao_(Class<M> clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return (Dao<M, N>) dao;
    }

    @Override
    public void close() {
        super.close();
    }

}
