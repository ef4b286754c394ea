/*
 * Plays single logos through the real screens, from the splash screen to a pager page, and checks
 * the answer slots, hints, coins and score against the gameplay database. Each test starts from
 * the new player that SplashActivity prepares, sometimes changed first with found or sql before
 * the game screen reads the database.
 */
package io.belrilix.logoquizsyrosedition;

import static io.belrilix.logoquizsyrosedition.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    @Test
    public void lettersFillTheAnswerAndOnlyTheRightOneIsRecorded() {
        GameActivity game = openGame();
        GameFragment page = openLogo(game, 1, 0);
        View view = page.getView();
        // Tapping the picture opens a full-screen copy, and tapping that copy hides it again.
        tap(view.findViewById(R.id.question_image));
        assertEquals(View.VISIBLE, view.findViewById(R.id.imgFullScreen).getVisibility());
        tap(view.findViewById(R.id.imgFullScreen));
        assertEquals(View.GONE, view.findViewById(R.id.imgFullScreen).getVisibility());

        // Each tapped letter fills the next empty slot and hides its button, so 16 buttons become
        // 13 after three taps.
        tapLetters(page, "SUN");
        assertEquals("SUN__ 13", answer(page) + " " + lettersLeft(page));
        // Touching a filled slot empties it and shows its letter button again, so 13 becomes 14.
        touch(slot(page, 1));
        assertEquals("S_N__ 14", answer(page) + " " + lettersLeft(page));
        // U fills the emptied slot 1, then O and C fill slots 3 and 4, which gives the wrong word
        // SUNOC.
        tapLetters(page, "UOC");
        assertEquals("SUNOC", answer(page));
        assertEquals("Wrong answer!", text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
        // A wrong answer writes no result.
        assertEquals(0, playInt("SELECT COUNT(*) FROM RESULTS"));

        // Emptying slots 3 and 4 and then tapping C and O completes SUNCO, the right answer.
        touch(slot(page, 3));
        touch(slot(page, 4));
        tapLetters(page, "CO");
        assertEquals(1, playInt("SELECT COUNT(*) FROM RESULTS WHERE LevelId = 1 AND LogoId = 1"));
        // The score goes from 0 to 1 for this logo, matching the dialog's +1.
        assertEquals(1, playInt("SELECT Score FROM USERS"));
        assertEquals(1, playInt("SELECT LogosFound FROM USERS"));
        assertEquals("1", text(game, R.id.txtScore));
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("Yes, it is SUNCO! +1", text(next, R.id.txtAnswerText) + " " + text(next, R.id.txtBonus));
        assertEquals(View.VISIBLE, next.findViewById(R.id.btnUrlNext).getVisibility());
        tap(next.findViewById(R.id.btnNext));
        // Next moves the pager from logo 0 to logo 1.
        assertEquals(1, pager(game).getCurrentItem());
    }

    @Test
    public void nextDialogTellsOfTheUnlockOnlyOnceAndTheLastPageGoesToTheFirstUnsolved() {
        MainActivity menu = openMenu();
        // With logo 1 of level 1 found, the first unsolved logo is at position 1.
        found(1);
        // From a score of 2, solving logo 5 reaches the 5 points that level 2 needs, so the dialog
        // reports the unlock.
        sql("UPDATE USERS SET Score = 2");
        GameActivity game = startGame(menu);
        tapLetters(openLogo(game, 1, 4), "REDOAKTREE");
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, next.findViewById(R.id.btnUrlNext).getVisibility());
        assertEquals("The level 2 is unlocked!", text(next, R.id.txtLevelUnlocked));
        assertEquals(View.VISIBLE, next.findViewById(R.id.txtLevelUnlocked).getVisibility());
        tap(next.findViewById(R.id.btnNext));
        // From the last page, position 4, Next goes to the first unsolved logo at position 1 and
        // skips the found position 0.
        assertEquals(1, pager(game).getCurrentItem());

        tapLetters(page(game), "ΑΣΤΡΟ");
        // The score was already past 5, so no unlock text appears this time.
        assertEquals(6, playInt("SELECT Score FROM USERS"));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.txtLevelUnlocked).getVisibility());
    }

    @Test
    public void everyHundredPointsGiveTenCoins() {
        MainActivity menu = openMenu();
        // One point takes the score from 99 to 100.
        sql("UPDATE USERS SET Score = 99");
        GameActivity game = startGame(menu);
        tapLetters(openLogo(game, 1, 0), "SUNCO");
        // 20 start coins plus the 10-coin bonus make 30.
        assertEquals(30, playInt("SELECT Coins FROM USERS"));
        assertEquals("30", text(game, R.id.txtCoins));
        assertEquals("Bonus for 100 points: +10 coins!", text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
    }

    @Test
    public void anAnswerOfFourLongWordsFitsTheThreeAnswerLines() {
        MainActivity menu = openMenu();
        // Four eight-letter words make 32 letters, which need all three answer lines.
        sql("gamelogos.db", "UPDATE LOGOS SET Name = 'ABCDEFGH IJKLMNOP QRSTUVWX YZABCDEF', "
                + "HintsReveal = 'A_______ ________ ________ ________' WHERE LogoId = 1");
        GameFragment page = openLogo(startGame(menu), 1, 0);
        // All 32 slots stay empty because no reveal has been bought.
        assertEquals("________________________________", answer(page));
    }

    @Test
    public void revealsCostACoinEachAreKeptAndEndInTheFullReveal() {
        GameActivity game = openGame();
        GameFragment page = openLogo(game, 1, 0);
        // Each reveal fills one slot, first the S and then the final O, for one coin each, so 20
        // coins become 18.
        tap(page.getView().findViewById(R.id.btnHintReveal));
        assertEquals("S____", answer(page));
        tap(page.getView().findViewById(R.id.btnHintReveal));
        assertEquals("S___O", answer(page));
        assertEquals("18", text(game, R.id.txtCoins));
        assertEquals(18, playInt("SELECT Coins FROM USERS"));
        assertEquals(2, playInt("SELECT HintsUsed FROM USERS"));
        // HINTS counts the reveals per logo, which is why reopening the logo keeps them.
        assertEquals(2, playInt("SELECT HintsReveal FROM HINTS WHERE LevelId = 1 AND LogoId = 1"));

        // Back returns to the level's grid, and position 0 is opened again from there.
        game.getOnBackPressedDispatcher().onBackPressed();
        idle();
        page = openLogo(game, 0);
        assertEquals("S___O", answer(page));
        // After two partial reveals the button offers the full reveal, which is confirmed in a
        // dialog.
        assertEquals("Reveal", text(page.getView(), R.id.btnHintReveal));
        tap(page.getView().findViewById(R.id.btnHintReveal));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOKReveal));
        assertEquals("SUNCO", answer(page));
        // The full reveal costs 3 more coins, taking 18 to 15, counts as one more hint and records
        // the logo as found.
        assertEquals(15, playInt("SELECT Coins FROM USERS"));
        assertEquals(3, playInt("SELECT HintsUsed FROM USERS"));
        assertEquals(1, playInt("SELECT COUNT(*) FROM RESULTS WHERE LogoId = 1"));
    }

    @Test
    public void cluesCostACoinOnceAndTheSecondOpensAfterTheFirst() {
        GameActivity game = openGame();
        View page = openLogo(game, 1, 0).getView();
        // The second clue stays disabled until the first one is bought.
        assertFalse(page.findViewById(R.id.btnHintClue2).isEnabled());
        tap(page.findViewById(R.id.btnHintClue1));
        assertEquals("Rises every morning", text(ShadowDialog.getLatestDialog(), R.id.txtHintClue));
        assertTrue(page.findViewById(R.id.btnHintClue2).isEnabled());
        assertEquals(1, playInt("SELECT HintsUsed FROM USERS"));
        // Opening clue 1 again costs nothing, so the coins stay at 19.
        tap(page.findViewById(R.id.btnHintClue1));
        assertEquals("19", text(game, R.id.txtCoins));

        tap(page.findViewById(R.id.btnHintClue2));
        assertEquals("Five letters, starts with S", text(ShadowDialog.getLatestDialog(), R.id.txtHintClue));
        // Taps on clues already bought cost nothing more: 20 − 1 − 1 = 18, and HintsClues holds 2.
        tap(page.findViewById(R.id.btnHintClue2));
        tap(page.findViewById(R.id.btnHintClue1));
        assertEquals(18, playInt("SELECT Coins FROM USERS"));
        assertEquals(2, playInt("SELECT HintsUsed FROM USERS"));
        assertEquals(2, playInt("SELECT HintsClues FROM HINTS WHERE LevelId = 1 AND LogoId = 1"));
    }

    @Test
    public void withoutCoinsHintsShowTheCoinsDialogAndChangeNothing() {
        MainActivity menu = openMenu();
        sql("UPDATE USERS SET Coins = 0");
        GameFragment page = openLogo(startGame(menu), 1, 0);
        // With zero coins, both paid hints show the same dialog.
        for (int hint : new int[] {R.id.btnHintReveal, R.id.btnHintClue1}) {
            tap(page.getView().findViewById(hint));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The message is the first child of the close button's parent.
            ViewGroup content = (ViewGroup) dialog.findViewById(R.id.btnClose).getParent();
            assertEquals("Not enough coins", ((TextView) content.getChildAt(0)).getText().toString());
            tap(dialog.findViewById(R.id.btnClose));
        }
        assertEquals("_____", answer(page));
        assertEquals(0, playInt("SELECT Coins FROM USERS"));
        // No hint row is written when nothing was bought.
        assertEquals(0, playInt("SELECT COUNT(*) FROM HINTS"));
    }

    @Test
    public void theLastLogoOfALevelCompletesItAndNextLevelOpensTheFollowingOne() {
        MainActivity menu = openMenu();
        // With logos 1 to 4 found, logo 5 is the last one left in level 1.
        found(4);
        sql("UPDATE USERS SET Score = 6, LogosFound = 4");
        GameActivity game = startGame(menu);
        tapLetters(openLogo(game, 1, 4), "REDOAKTREE");
        // Completing the level adds 5 coins, taking 20 to 25, and raises Level to 2.
        assertEquals("25", text(game, R.id.txtCoins));
        assertEquals(25, playInt("SELECT Coins FROM USERS"));
        assertEquals(2, playInt("SELECT Level FROM USERS"));
        // Next level opens level 2's grid.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnNextLevel));
        assertTrue(shown(game) instanceof LevelsLogosFragment);
        assertEquals("Level 2", text(game, R.id.txtLevel));
    }

    @Test
    public void theLastLevelCompletedWithEveryLogoFoundOpensTheEndScreen() {
        // finishGame solves logo 15 with logos 1 to 14 already found, then taps Next level.
        GameActivity game = finishGame();
        Intent end = shadowOf(game).getNextStartedActivity();
        assertEquals(GameEndActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    /**
     * The pager fragment's root view is the ViewPager itself.
     */
    private static ViewPager pager(GameActivity game) {
        return (ViewPager) shown(game).getView();
    }
}
