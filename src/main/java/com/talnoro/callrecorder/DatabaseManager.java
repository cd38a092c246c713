/*
 * Wraps one SQLiteOpenHelper around a single shared database handle. Each read or write first
 * calls openDatabase, which closes any handle already held and then fetches a writable one. insert
 * and update close the handle again when they finish. query leaves it open because the returned
 * cursor reads from it, so the caller closes the database after closing the cursor.
 */
package com.talnoro.callrecorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

public class DatabaseManager {

    private String tableName;
    private int version;
    private ArrayList tableNames;
    ArrayList createStatements;
    Context context;
    private SQLiteDatabase database;

    private DatabaseOpenHelper openHelper = null;

    /**
     * Synchronized so that concurrent opens on this manager run one at a time.
     */
    private synchronized SQLiteDatabase getWritableDb() throws SQLException {
        return openHelper.getWritableDatabase();
    }

    /**
     * The name passed here becomes the helper's database file name, and getTableName also returns
     * it.
     */
    public DatabaseManager(Context context, String name, int version,
                           ArrayList tables, ArrayList createStatements) {
        tableName = name;
        this.version = version;
        this.tableNames = tables;
        this.createStatements = createStatements;
        this.context = context;
        database = null;
        if (openHelper == null) {
            openHelper = new DatabaseOpenHelper(this, context);
        }
    }

    public Cursor query(String sql) {
        openDatabase();
        // Selection arguments are null, so any values must already be escaped into the SQL text.
        return database.rawQuery(sql, null);
    }

    public String getTableName() {
        return tableName;
    }

    public void insert(ContentValues contentValues, String table) {
        openDatabase();
        database.insert(table, null, contentValues);
        closeDatabase();
    }

    public void update(String srcAndValue, ContentValues contentValues,
                       String table) {
        openDatabase();
        // The where clause arrives complete with no arguments, e.g. Path='a.amr'.
        database.update(table, contentValues, srcAndValue, null);
        closeDatabase();
    }

    public int getVersion() {
        return version;
    }

    public ArrayList getTableNames() {
        return tableNames;
    }

    public ArrayList getCreateStatements() {
        return createStatements;
    }

    public void openDatabase() {
        if (database != null) {
            closeDatabase();
        }
        try {
            database = getWritableDb();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }


    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

}
