/*
 * Opens the manager's database under its name and version and runs its create statements when the
 * file is first made.
 */
package com.talnoro.callrecorder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseOpenHelper extends SQLiteOpenHelper {
    final DatabaseManager manager;

    public DatabaseOpenHelper(DatabaseManager manager, Context context) {
        super(context, manager.getTableName(), null, manager.getVersion());
        this.manager = manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Statements run in list order; if one throws, the rest are skipped and the error is
            // ignored.
            for (int i = 0; i < manager.createStatements.size(); i++) {
                db.execSQL((String) manager.getCreateStatements().get(i));
                System.out.print(manager.getCreateStatements().get(i));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the version rises, a drop statement built from the manager's table names runs
        // first, and then onCreate runs.
        db.execSQL("DROP TABLE IF EXISTS " + manager.getTableNames());
        onCreate(db);
    }
}
