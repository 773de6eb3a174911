/*
 * One database file at version 1, whose open callbacks do nothing. Each table is created by
 * prepareTable from its DAO, which must run before any save, query or delete, since they all go
 * through that DAO. The lock is static, so every helper instance takes its turn on the shared
 * file, whichever table it serves.
 */
package com.common.common.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The statistics database: each helper serves the one table its DAO describes. Both kinds of
 * statistics share the file, so every access takes one lock.
 */
public class StatisticsDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "statistics.db";
    private static final Object lock = new Object();
    private StatisticsDao dao;

    public StatisticsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void prepareTable(SQLiteDatabase db, StatisticsDao dao) {
        // Kept for all later calls; CREATE TABLE IF NOT EXISTS leaves an existing table as it is
        // on a repeat call.
        this.dao = dao;
        synchronized (lock) {
            db.execSQL(dao.createSql());
        }
    }

    /**
     * Inserts the rows, replacing those with the same uuid.
     */
    public void saveAll(Collection<?> beans) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // One transaction: if any insert throws, endTransaction runs without the success mark
            // and rolls every row back.
            db.beginTransaction();
            try {
                for (Object bean : beans) {
                    db.insertWithOnConflict(dao.table, null, dao.toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Rows of the status that were part of an upload (they have an upid).
     */
    public <T> List<T> queryFailedUploads(int status) {
        // No limit: every matching row is returned.
        return query("status = ? AND upid IS NOT NULL AND upid != ''", new String[]{String.valueOf(status)}, null);
    }

    /**
     * Rows of the status kept by another app version.
     */
    public <T> List<T> queryOtherVersion(int status, int limit, String version) {
        // SQL's != never matches a NULL ver, so rows without a version are not returned.
        return query("status = ? AND ver != ?", new String[]{String.valueOf(status), version}, String.valueOf(limit));
    }

    public <T> List<T> queryPending(int status, int limit) {
        return query("status = ?", new String[]{String.valueOf(status)}, String.valueOf(limit));
    }

    public void deleteAll(List<?> beans) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (Object bean : beans) {
                    // The key is read back through toValues, the same mapping used to store the
                    // row.
                    db.delete(dao.table, "uuid = ?", new String[]{dao.toValues(bean).getAsString("uuid")});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(String where, String[] args, String limit) {
        List<T> rows = new ArrayList<>();
        synchronized (lock) {
            // Null columns selects them all, and ordering by rowid returns rows in insertion
            // order; the cast to T holds only when T is the DAO's bean class.
            try (Cursor c = getReadableDatabase().query(dao.table, null, where, args, null, null, "rowid", limit)) {
                while (c.moveToNext()) {
                    rows.add((T) dao.fromCursor(c));
                }
            }
        }
        return rows;
    }
}
