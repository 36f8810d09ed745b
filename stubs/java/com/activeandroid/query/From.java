// Replacement for ActiveAndroid's From: the rest of a Select or Delete chain. Clauses are joined
// with AND (where, and) or OR (or) as written, without parentheses; only the last orderBy counts;
// arguments are bound as strings (see TableInfo.argument).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final TableInfo mTable;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mTable = TableInfo.get(type);
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        return add(" AND ", clause, args);
    }

    public From and(String clause, Object... args) {
        return add(" AND ", clause, args);
    }

    public From or(String clause, Object... args) {
        return add(" OR ", clause, args);
    }

    private From add(String operator, String clause, Object[] args) {
        if (mWhere.length() > 0) {
            mWhere.append(operator);
        }
        mWhere.append(clause);
        for (Object arg : args) {
            mArguments.add(TableInfo.argument(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = Integer.toString(limit);
        return this;
    }

    private String sql(String head) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ").append(mTable.quotedName);
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    private Cursor query(String sql) {
        return ActiveAndroid.getDatabase().rawQuery(sql, mArguments.toArray(new String[0]));
    }

    /**
     * The matching rows; for a Delete, deletes them and returns null.
     */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            // Unlike ActiveAndroid, which after a delete also notifies content observers of the
            // table's content URI, this stub only runs the DELETE, so observers registered on that
            // URI are not told anything.
            ActiveAndroid.getDatabase().execSQL(sql("DELETE"), mArguments.toArray());
            return null;
        }
        return mTable.load(query(sql("SELECT *")));
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = limit(1).execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        return number("SELECT EXISTS(" + sql("SELECT 1") + ")") != 0;
    }

    public int count() {
        return number(sql("SELECT COUNT(*)"));
    }

    private int number(String sql) {
        Cursor cursor = query(sql);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
