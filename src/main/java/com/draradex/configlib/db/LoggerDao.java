package com.draradex.configlib.db;

import android.content.Context;

import com.draradex.configlib.bean.LoggerBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The event log's table, through OrmLiteHelper's shared DAO.
 */
public class LoggerDao {
    private static LoggerDao mInstance;
    private final Dao<LoggerBean, Integer> dao;

    private LoggerDao(Context context) throws SQLException {
        dao = OrmLiteHelper.getInstance(context).getDao_(LoggerBean.class);
    }

    public static synchronized LoggerDao getInstance(Context context) {
        if (mInstance == null) {
            try {
                mInstance = new LoggerDao(context);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return mInstance;
    }

    /**
     * A failed write is printed and the event is lost; configuring goes on.
     */
    public void add(LoggerBean bean) {
        try {
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The oldest events first, at most limit of them; an empty list when the table cannot be read.
     */
    public List<LoggerBean> getRecordWithLimit(int limit) {
        try {
            return dao.queryBuilder().orderBy("id", true).limit((long) limit).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Deletes the rows whose column holds one of the values, each passed as a parameter.
     */
    public int deleteWhereIn(String column, List<Integer> ids) throws SQLException {
        if (ids.isEmpty()) {
            return 0;
        }
        List<SelectArg> args = new ArrayList<>();
        for (Integer id : ids) {
            args.add(new SelectArg(id));
        }
        DeleteBuilder<LoggerBean, Integer> builder = dao.deleteBuilder();
        builder.where().in(column, args.toArray());
        return builder.delete();
    }
}
