/*
 * Gives read access to a logo database that ships as an app asset and is copied into the app's
 * database path. createDatabase must run first. It probes the file with a direct open, then opens
 * it through the helper so SQLiteOpenHelper's version check can call onCreate or onUpgrade, which
 * set mReplaceDatabase. When that flag is set, the file is overwritten from the asset.
 * openDataBase then sets the shared db field that queryData reads.
 */
package io.belrilix.logoquizsyrosedition.data;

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

public class GameLogosDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "gamelogos.db";
    private static final int DATABASE_VERSION = 4;
    private String DB_PATH = "";
    private Context context;
    private SQLiteDatabase db;
    private final static boolean RESET= false;
    /**
     * Set only by onCreate or onUpgrade during the helper open in createDB, and cleared after each
     * copy; when true, createDB overwrites the existing file.
     */
    private boolean mReplaceDatabase = false;

    public GameLogosDatabaseOpenHelper(Context context) {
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
     * If database exists replace it only when flagged, else create database
     * */
    private void createDB() throws IOException {
        if(DBExists()) {
            // This open checks the stored version against DATABASE_VERSION 4; a stored 3, for
            // example, calls onUpgrade and sets the flag. When no copy follows, db stays open for
            // queryData.
            db = this.getReadableDatabase();
            if(mReplaceDatabase) {
                // Closed before the asset overwrites the file, so openDataBase must be called
                // afterwards to query the new contents.
                db.close();
                copyDBFromResource();
            }

        } else {
            // Opening first creates the databases directory and an empty file that the asset copy
            // then overwrites, once it is closed.
            db = this.getReadableDatabase();
            db.close();
            copyDBFromResource();
        }
    }

    /**
     * Check if database exists
     * */
    private boolean DBExists() {
        SQLiteDatabase tempDb = null;
        try {
            // Any SQLiteException, such as a missing file, counts as absent; a successful open is
            // closed at once, and only whether it succeeded is kept.
            tempDb = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            tempDb.setLocale(Locale.getDefault());
        } catch (SQLiteException e) {
            Log.e("SqlHelper", "Database not found");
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
        // read returns -1 at the end of the asset, which ends the loop; each pass writes only the
        // bytes actually read into the 1024-byte buffer.
        while ((length = inputStream.read(buffer)) > 0) {
            outStream.write(buffer, 0, length);
        }
        outStream.flush();
        outStream.close();
        inputStream.close();

        mReplaceDatabase = false;
    }

    public void openDataBase() throws SQLException {
        this.db = this.getReadableDatabase();
    }

    public Cursor queryData(String sql)
    {
        return this.db.rawQuery(sql, null);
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
        mReplaceDatabase = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            mReplaceDatabase = true;
        }
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws when the stored version is
     * above 4, so such a file is opened as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // not used
    }

}
