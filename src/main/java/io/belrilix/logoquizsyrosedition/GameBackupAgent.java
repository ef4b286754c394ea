/*
 * Registers two backup helpers with the platform backup service, one for the default shared
 * preferences and one for the gameplay database file, under the keys "prefs" and "files". Other
 * code calls requestBackup after changing this data, and the platform then decides when the backup
 * runs.
 */
package io.belrilix.logoquizsyrosedition;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import java.io.File;

public class GameBackupAgent extends BackupAgentHelper {

    private static final String DB_NAME = "gameplay.db";

    @Override
    public void onCreate() {
        addHelper("prefs", new SharedPreferencesBackupHelper(this, getDefaultSharedPreferencesName(this)));
        // The helper resolves this name against getFilesDir(), so it relies on the override below
        // to find the database.
        addHelper("files", new FileBackupHelper(this, DB_NAME));
    }

    private static String getDefaultSharedPreferencesName(Context context) {
        // Builds the platform's file name for the default shared preferences, the package name
        // plus "_preferences", so the helper backs up the same file that PreferenceManager uses.
        return context.getPackageName() + "_preferences";
    }

    public static void requestBackup(Context context) {
        // Only marks the data as changed; the platform schedules the backup itself.
        new BackupManager(context).dataChanged();
    }

    // Lets the file helper back up the database by pointing it at the database directory
    @Override
    public File getFilesDir() {
        File path = getDatabasePath(DB_NAME);
        return path.getParentFile();
    }
}
