/*
 * Shows the splash layout and, after a one-second delay, runs a background task. The task creates
 * both databases, makes sure a user row exists and stores that user's id in default preferences.
 * Only after that does it start MainActivity and finish the splash, so later screens can read
 * userId.
 */
package io.belrilix.logoquizsyrosedition;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import io.belrilix.logoquizsyrosedition.data.GameLogosDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.GamePlayDatabaseOpenHelper;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DatabaseCheckTask databaseCheckTask = new DatabaseCheckTask();
                databaseCheckTask.execute();
            }
        };

        Handler handler = new Handler();
        // The Handler is bound to the main thread, so the task is started from there after 1000
        // ms.
        handler.postDelayed(runnable, 1000);
    }

    private class DatabaseCheckTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            GamePlayDatabaseOpenHelper dbHelper = new GamePlayDatabaseOpenHelper(getApplicationContext());
            // Both databases are created before any user row is inserted, since insertNewUser
            // opens the play database.
            dbHelper.createDatabase();
            dbHelper.close();

            GameLogosDatabaseOpenHelper logosDbHelper = new GameLogosDatabaseOpenHelper(getApplicationContext());
            logosDbHelper.createDatabase();
            logosDbHelper.close();

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // A new user is made when the key is missing or stored as 0; any other stored id is
            // kept. Sound is switched on only when a user is created.
            if (sp.contains("userId")) {
                if (sp.getInt("userId", 0) == 0) {
                    // The long row id from the insert is narrowed to int to fit the stored
                    // preference.
                    int userId = (int) insertNewUser();
                    sp.edit().putInt("userId", userId).putBoolean("sound", true).apply();
                }
            } else {
                int userId = (int) insertNewUser();
                sp.edit().putInt("userId", userId).putBoolean("sound", true).apply();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Start main activity
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing the splash keeps it out of the back stack; the fade transition is set
            // right after starting and finishing.
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

    }

    /**
     * Inserts a user row with empty name and gender, level 1, score 0 and 20 coins, with both
     * timestamps set to the current time in milliseconds, and returns the id given by insertUser.
     */
    private long insertNewUser() {

        GamePlayDatabaseOpenHelper gameUsersDbHelper = new GamePlayDatabaseOpenHelper(getApplicationContext());
        gameUsersDbHelper.openDataBase();

        ContentValues values = new ContentValues();
        values.put("Username", "");
        values.put("Gender", "");
        values.put("Level", 1);
        values.put("Score", 0);
        values.put("Coins", 20);
        values.put("LogosFound", 0);
        values.put("HintsUsed", 0);
        values.put("TimeAdded", System.currentTimeMillis());
        values.put("TimeLastPlayed", System.currentTimeMillis());

        long userId = gameUsersDbHelper.insertUser(values);
        gameUsersDbHelper.close();
        return userId;

    }
}
