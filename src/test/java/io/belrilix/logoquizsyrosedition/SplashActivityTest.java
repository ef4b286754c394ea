package io.belrilix.logoquizsyrosedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartCopiesDatabasesCreatesThePlayerOnceAndOpensTheMenu() {
        Intent next = shadowOf(GameTestSupport.start()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        SQLiteDatabase logos = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("gamelogos.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(15, GameTestSupport.count(logos, "SELECT COUNT(*) FROM LOGOS"));
        logos.close();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        int userId = sp.getInt("userId", 0);
        assertTrue(sp.getBoolean("sound", false));
        SQLiteDatabase play = GameTestSupport.playDatabase();
        Cursor c = play.rawQuery("SELECT UserId, Level, Score, Coins, LogosFound, HintsUsed FROM USERS", null);
        assertTrue(c.moveToFirst());
        assertEquals(userId, c.getInt(0));
        assertEquals("1 0 20 0 0", c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4) + " " + c.getInt(5));
        c.close();

        GameTestSupport.start();
        assertEquals(userId, sp.getInt("userId", 0));
        assertEquals(1, GameTestSupport.count(play, "SELECT COUNT(*) FROM USERS"));
        play.close();
    }
}
