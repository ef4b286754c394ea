/*
 * Keeps player state (users, results, hints) in a database that is copied once from an app asset
 * and then written in place. createDatabase copies the asset only when the file cannot be opened,
 * so an existing file and its progress are never replaced; onCreate and onUpgrade do nothing.
 * openDataBase sets the shared db field that every query, insert, update and delete method uses,
 * so it must be called before any of them.
 */
package io.belrilix.logoquizsyrosedition.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class GamePlayDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "gameplay.db";
    private static final int DATABASE_VERSION = 1;
    private String DB_PATH = "";
    private Context context;
    private SQLiteDatabase db;
    public final static boolean RESET = false;

    public GamePlayDatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
        this.DB_PATH = context.getDatabasePath(DB_NAME).toString();
    }

    public void createDatabase() {
        try {
            createDB();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If database exists do nothing else create database
     * */
    public void createDB() throws IOException {
        // The probe opens read-only; a file that exists but fails to open as a database is also
        // treated as absent and is overwritten by the asset.
        if(!DBExists()) {
            // Opening first creates the databases directory and file that the asset copy then
            // writes over, once it is closed.
            this.db = this.getReadableDatabase();
            // Writes version 1 into the placeholder file before it is closed and overwritten;
            // afterwards the file carries whatever version the asset holds.
            this.db.setVersion(DATABASE_VERSION);
            this.db.close();
            copyDBFromResource();
        }
    }

    /**
     * Check if database exists
     * */
    private boolean DBExists() {
        SQLiteDatabase tempDb = null;
        try {
            tempDb = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
            tempDb.setLocale(Locale.getDefault());
        } catch (SQLiteException e) {
            Log.e("SqlHelper", "database not found");
        }
        if (tempDb != null) {
            tempDb.close();
        }
        return tempDb != null;
    }

    /**
     * Copy database from project resource path to local device storage
     * */
    private void copyDBFromResource() throws IOException {
        InputStream inputStream = context.getAssets().open("databases/" + DB_NAME);
        OutputStream outStream = new FileOutputStream(DB_PATH);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, length);
        }
        outStream.flush();
        outStream.close();
        inputStream.close();
    }

    public void openDataBase() throws SQLException {
        // Writable because the insert, update and delete methods below share this connection with
        // queryData.
        this.db = this.getWritableDatabase();
    }

    public Cursor queryData(String sql)
    {
        return this.db.rawQuery(sql, null);
    }

    public void execSQL(String sql)
    {
        this.db.execSQL(sql);
    }

    public long insertUser(ContentValues contentValues)
    {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the same holds for the
        // two insert methods below.
        return this.db.insert("USERS", null, contentValues);
    }

    public long insertResult(ContentValues contentValues)
    {
        return this.db.insert("RESULTS", null, contentValues);
    }

    public long insertHint(ContentValues contentValues)
    {
        return this.db.insert("HINTS", null, contentValues);
    }

    public long updateHint(ContentValues contentValues, String[] userLevelLogo)
    {
        // userLevelLogo must hold three strings in the order user id, level id, logo id to match
        // the placeholders; the result is the number of rows changed.
        return this.db.update("HINTS", contentValues, "UserId=? AND LevelId=? AND LogoId=?", userLevelLogo);
    }

    public long updateCoins(ContentValues contentValues, String[] userId)
    {
        // All three USERS updates run the same statement on the row with the given UserId; which
        // columns change depends only on the keys in contentValues.
        return this.db.update("USERS", contentValues, "UserId=?", userId);
    }

    public long updateLogosFound(ContentValues contentValues, String[] userId)
    {
        return this.db.update("USERS", contentValues, "UserId=?", userId);
    }

    public long updateUserInfo(ContentValues contentValues, String[] userId)
    {
        return this.db.update("USERS", contentValues, "UserId=?", userId);
    }

    public void resetGame(ContentValues contentValues, String[] userId)
    {
        // Removes the user's results and hints before resetting their USERS row with
        // contentValues; the row counts from all three calls are discarded.
        this.db.delete("RESULTS", "UserId=?", userId);
        this.db.delete("HINTS", "UserId=?", userId);
        this.db.update("USERS", contentValues, "UserId=?", userId);
    }

    @Override
    public synchronized void close() {
        if(db != null) {
            db.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // not used
    }

    /**
     * Empty, so raising DATABASE_VERSION only records the new version and leaves the existing
     * tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // not used
    }

}
