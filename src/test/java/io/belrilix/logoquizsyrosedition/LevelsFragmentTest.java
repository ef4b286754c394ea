/*
 * Opens the levels list and checks each row's name, progress, percent and lock state, and that
 * only an open level leads to its logo grid.
 */
package io.belrilix.logoquizsyrosedition;

import static io.belrilix.logoquizsyrosedition.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsFragmentTest {

    @Test
    public void playShowsTheLevelsWithOnlyTheFirstOpen() {
        GameActivity game = openGame();
        // The list header shows Levels, the 20 start coins, a score of 0 and the logos found out
        // of all 15.
        assertEquals("Levels 20 0 0/15", text(game, R.id.txtLevel) + " " + text(game, R.id.txtCoins) + " "
                + text(game, R.id.txtScore) + " " + text(game, R.id.totalProgress));
        ViewGroup list = game.findViewById(R.id.listLevels);
        assertEquals(3, ((RecyclerView) list).getAdapter().getItemCount());
        assertEquals("Level 1 0/5 0% ", describe(row(list, 0)));
        // Level 2 needs 5 points and level 3 needs 15, and each locked row shows the points still
        // missing.
        assertEquals("Level 2 0/5 0% 5 to unlock", describe(row(list, 1)));
        assertEquals("Level 3 0/5 0% 15 to unlock", describe(row(list, 2)));

        // A locked level ignores the tap.
        tap(row(list, 1));
        assertTrue(shown(game) instanceof LevelsFragment);
        tap(row(list, 0));
        assertTrue(shown(game) instanceof LevelsLogosFragment);
        assertEquals("Level 1", text(game, R.id.txtLevel));
    }

    @Test
    public void rowsShowEachLevelsProgressAndCompletion() {
        MainActivity menu = openMenu();
        // found(7) puts logos 1 to 5 in level 1 and logos 6 and 7 in level 2, because the level is
        // (i + 4) / 5, so i = 6 gives 2.
        found(7);
        sql("UPDATE USERS SET Score = 10, LogosFound = 7");
        GameActivity game = startGame(menu);
        ViewGroup list = game.findViewById(R.id.listLevels);
        assertEquals("7/15", text(game, R.id.totalProgress));

        View complete = row(list, 0);
        assertEquals("Level 1 5/5 100% ", describe(complete));
        assertEquals(View.VISIBLE, complete.findViewById(R.id.imgCheck).getVisibility());
        View started = row(list, 1);
        // 2 of 5 is 40%, and the row shows no check because the level is open but not complete.
        assertEquals("Level 2 2/5 40% ", describe(started));
        assertEquals(View.GONE, started.findViewById(R.id.imgCheck).getVisibility());
        ProgressBar bar = started.findViewById(R.id.progressLevel);
        assertEquals("2/5", bar.getProgress() + "/" + bar.getMax());
        // With a score of 10, level 3 still needs 5 of its 15 points.
        assertEquals("Level 3 0/5 0% 5 to unlock", describe(row(list, 2)));
    }

    /** Name, progress, percent and the unlock text where the play button is hidden. */
    private static String describe(View row) {
        // A row counts as locked when it shows neither the play button nor the check; only then is
        // the unlock text added, so open rows end with a space.
        boolean locked = row.findViewById(R.id.btnPlayLevel).getVisibility() != View.VISIBLE
                && row.findViewById(R.id.imgCheck).getVisibility() != View.VISIBLE;
        return text(row, R.id.txtLevel) + " " + text(row, R.id.txtProgress) + " " + text(row, R.id.txtProgressPercent)
                + " " + (locked && row.findViewById(R.id.txtUnlock).getVisibility() == View.VISIBLE ? text(row, R.id.txtUnlock) : "");
    }
}
