/*
 * Builds the app's SQLite content database from a bundled SQL script the first time it is opened,
 * through one helper shared by the whole process. getInstance creates that helper lazily and binds
 * it to the application context. The first open triggers onCreate, which reads the whole asset
 * into memory and then runs it one statement at a time. The schema version is fixed at 1, and
 * onUpgrade does nothing.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The content database: tables articles, schedules and amendment, created on first open from the
 * statements in assets/constitution.sql, each ending with ";" at the end of a line.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Cleared by reflection in the test Harness, so that each test builds a new helper.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "constitution.db", null, 1);
        this.context = context;
    }

    /**
     * The method is synchronized so that two threads cannot each create a helper, and later calls
     * ignore their context argument.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        try (InputStream in = context.getAssets().open("constitution.sql");
             Reader reader = new InputStreamReader(in, "UTF-8")) {
            char[] buffer = new char[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = reader.read(buffer)) > 0; ) {
                sql.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("constitution.sql unreadable", e);
        }
        // Splitting needs a ";" directly before a "\n", so a statement ended by ";\r\n" or ";  \n"
        // stays joined to the next one. Whitespace-only pieces, such as text after the last split,
        // are skipped below.
        for (String statement : sql.toString().split(";\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
