package io.belrilix.logoquizsyrosedition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Starts the app from its launcher as Android does, drives its screens and reads its databases. */
final class GameTestSupport {

    private GameTestSupport() {
    }

    /** Runs SplashActivity until it has prepared the databases and the player. */
    static SplashActivity start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return splash;
    }

    /** Starts the activity that the given one asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity openMenu() {
        return next(start(), MainActivity.class);
    }

    /** From the launcher through the main menu's Play. */
    static GameActivity openGame() {
        return startGame(openMenu());
    }

    static GameActivity startGame(MainActivity menu) {
        menu.findViewById(R.id.btnPlay).performClick();
        return next(menu, GameActivity.class);
    }

    /** Opens the level from the levels list, then the logo at the position from its grid. */
    static GameFragment openLogo(GameActivity game, int level, int position) {
        tap(row(game.findViewById(R.id.listLevels), level - 1));
        return openLogo(game, position);
    }

    /** Opens the logo at the position from the level's grid that is shown. */
    static GameFragment openLogo(GameActivity game, int position) {
        tap(row((ViewGroup) shown(game).getView(), position));
        return page(game);
    }

    /** Plays the last logo of the game with every other one found, and taps Next level. */
    static GameActivity finishGame() {
        MainActivity menu = openMenu();
        found(14);
        sql("UPDATE USERS SET Score = 25, LogosFound = 14, Level = 3");
        GameActivity game = startGame(menu);
        tapLetters(openLogo(game, 3, 4), "ΑΝΕΜΟΣ");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnNextLevel));
        return game;
    }

    static Fragment shown(GameActivity game) {
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** A finger put down on the view, as the letter and answer buttons listen for it. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of a list or grid at the position, after the list has been laid out. */
    static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    /** The game page that the pager shows now. */
    static GameFragment page(GameActivity game) {
        Fragment pager = shown(game);
        int current = ((ViewPager) pager.getView()).getCurrentItem();
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("levelPos") == current) {
                return (GameFragment) f;
            }
        }
        throw new AssertionError("no page " + current);
    }

    /** The answer slot at the index, counted over all answer lines. */
    static Button slot(GameFragment page, int index) {
        for (int id : new int[] {R.id.answer_line_1, R.id.answer_line_2, R.id.answer_line_3}) {
            ViewGroup line = page.getView().findViewById(id);
            if (index < line.getChildCount()) {
                return (Button) line.getChildAt(index);
            }
            index -= line.getChildCount();
        }
        throw new AssertionError("no slot");
    }

    /** Taps, for each letter, a shown letter button that holds it. */
    static void tapLetters(GameFragment page, String letters) {
        for (char letter : letters.toCharArray()) {
            touch(letterButton(page.getView(), String.valueOf(letter)));
        }
    }

    private static Button letterButton(View page, String letter) {
        for (int id : new int[] {R.id.letter_line_1, R.id.letter_line_2, R.id.letter_line_3}) {
            ViewGroup line = page.findViewById(id);
            for (int i = 0; i < line.getChildCount(); i++) {
                Button b = (Button) line.getChildAt(i);
                if (b.getText().toString().equals(letter)) {
                    return b;
                }
            }
        }
        throw new AssertionError("no letter " + letter);
    }

    /** The letter buttons that are shown and can be tapped. */
    static int lettersLeft(GameFragment page) {
        int n = 0;
        for (int id : new int[] {R.id.letter_line_1, R.id.letter_line_2, R.id.letter_line_3}) {
            ViewGroup line = page.getView().findViewById(id);
            for (int i = 0; i < line.getChildCount(); i++) {
                n += line.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
            }
        }
        return n;
    }

    /** The answer slots' letters in order; an empty slot shows as '_'. */
    static String answer(GameFragment page) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.answer_line_1, R.id.answer_line_2, R.id.answer_line_3}) {
            ViewGroup line = page.getView().findViewById(id);
            for (int i = 0; i < line.getChildCount(); i++) {
                String t = ((Button) line.getChildAt(i)).getText().toString();
                s.append(t.isEmpty() ? "_" : t);
            }
        }
        return s.toString();
    }

    static SQLiteDatabase playDatabase() {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("gameplay.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Runs the statement on the player's database. */
    static void sql(String sql) {
        sql("gameplay.db", sql);
    }

    static void sql(String database, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(database)
                .getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    /** Records logos 1 to last, in their levels, as found by the player. */
    static void found(int last) {
        sql("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < " + last + ") "
                + "INSERT INTO RESULTS SELECT UserId, (i + 4) / 5, i, 0 FROM USERS, n");
    }

    /** The first column of the first row of a query on the player's database. */
    static int playInt(String sql) {
        SQLiteDatabase db = playDatabase();
        int n = count(db, sql);
        db.close();
        return n;
    }

    static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
