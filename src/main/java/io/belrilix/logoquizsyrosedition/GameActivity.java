/*
 * Reads the player's coins and score once into the header, loads the game's sound effects and puts
 * the levels list into the single fragment container. Each fragment callback swaps what the
 * container shows: a level leads to its logo grid, and a logo leads to a pager opened at that
 * logo's position, with each step kept on the back stack. The fragments call playSound, and the
 * sound pool lives from onCreate to onDestroy.
 */
package io.belrilix.logoquizsyrosedition;

import android.database.Cursor;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.belrilix.logoquizsyrosedition.data.GamePlayDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.LevelItem;
import io.belrilix.logoquizsyrosedition.data.LogoItem;

import java.util.HashMap;

/**
 * Hosts the levels list, a level's logos and the logo pager under one header that shows the
 * current level, the player's score and the coins.
 */
public class GameActivity extends AppCompatActivity implements LevelsFragment.OnLevelsListFragmentInteractionListener,
        LevelsLogosFragment.OnLevelsLogosFragmentInteractionListener, PagerFragment.OnPagerFragmentInteractionListener {

    private SoundPool soundPool;
    private HashMap<String, Integer> sounds = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // With no stored id, 0 is looked up.
        int userId = PreferenceManager.getDefaultSharedPreferences(this).getInt("userId", 0);
        int coins = 0, score = 0;
        GamePlayDatabaseOpenHelper dbHelper = new GamePlayDatabaseOpenHelper(this);
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT Coins, Score FROM USERS WHERE UserId = ?",
                new String[] {String.valueOf(userId)});
        // With no matching row, the header shows 0 coins and a score of 0.
        if (c.moveToFirst()) {
            coins = c.getInt(0);
            score = c.getInt(1);
        }
        // The cursor and helper are closed at once because both values are already copied into
        // locals.
        c.close();
        dbHelper.close();
        ((TextView) findViewById(R.id.txtCoins)).setText(String.valueOf(coins));
        ((TextView) findViewById(R.id.txtScore)).setText(String.valueOf(score));

        // At most five sounds play at the same time, so SoundPool stops one of them to start a
        // sixth.
        soundPool = new SoundPool.Builder().setMaxStreams(5).build();
        // load returns a sound id at once and decodes in the background, so a play right after
        // creation can be silent; each key here is a name that playSound accepts.
        sounds.put("click", soundPool.load(this, R.raw.click, 1));
        sounds.put("wrong", soundPool.load(this, R.raw.wrong, 1));
        sounds.put("correct", soundPool.load(this, R.raw.correct, 1));
        sounds.put("cash", soundPool.load(this, R.raw.cash, 1));
        sounds.put("tip", soundPool.load(this, R.raw.tip, 1));

        // On recreation the fragment manager restores the shown fragment and its back stack, so
        // adding here again would put a second list on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new LevelsFragment()).commit();
        }
    }

    public void playSound(String name) {
        // This is the same key that MainActivity toggles, on by default, and it is read on every
        // call so a change applies at once.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound", true)) {
            soundPool.play(sounds.get(name), 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void onLevelsListFragmentInteraction(LevelItem levelItem) {
        showFragment(LevelsLogosFragment.newInstance(levelItem.getLevelId()));
    }

    @Override
    public void onLevelsLogosFragmentInteraction(LogoItem logoItem, int position) {
        showFragment(PagerFragment.newInstance(logoItem.getLevelId(), position));
    }

    @Override
    public void onPagerFragmentInteraction() {
    }

    private void showFragment(Fragment fragment) {
        // The back stack lets Back return from the pager to the grid and from the grid to the
        // levels list.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks for a backup each time the screen leaves the foreground, after play may have
        // changed the database.
        GameBackupAgent.requestBackup(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded sounds, so playSound must not run after this.
        soundPool.release();
    }
}
