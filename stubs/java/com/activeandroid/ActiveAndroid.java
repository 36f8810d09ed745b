// Replacement for ActiveAndroid's entry point: opens the app's one SQLite database ("Application.db",
// foreign keys enforced) and runs transactions on it. Tables are made per Model class on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens the database; a second call (a new Application, as in each Robolectric test) closes the
     * old one and forgets the tables made and the rows loaded.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        TableInfo.reset();
        sHelper = new SQLiteOpenHelper(context, "Application.db", null, 1) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        sHelper.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
