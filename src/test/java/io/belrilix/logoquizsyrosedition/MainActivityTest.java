package io.belrilix.logoquizsyrosedition;

import static io.belrilix.logoquizsyrosedition.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.media.SoundPool;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void soundOffMeansNoSoundInTheGameUntilItIsTurnedOn() {
        MainActivity menu = openMenu();
        assertEquals("Sound: on", text(menu, R.id.btnSound));
        tap(menu.findViewById(R.id.btnSound));
        assertEquals("Sound: off", text(menu, R.id.btnSound));
        GameActivity game = startGame(menu);
        SoundPool sounds = ReflectionHelpers.getField(game, "soundPool");
        tapLetters(openLogo(game, 1, 0), "S");
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));

        tap(menu.findViewById(R.id.btnSound));
        assertEquals("Sound: on", text(menu, R.id.btnSound));
        tapLetters(page(game), "U");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void resetAfterYesBringsThePlayerBackToTheStart() {
        MainActivity menu = openMenu();
        found(3);
        sql("UPDATE USERS SET Level = 2, Score = 6, Coins = 3, LogosFound = 3, HintsUsed = 2");
        sql("INSERT INTO HINTS SELECT UserId, 1, 4, 1, 1, 0 FROM USERS");
        tap(menu.findViewById(R.id.btnReset));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(3, playInt("SELECT COUNT(*) FROM RESULTS"));

        tap(menu.findViewById(R.id.btnReset));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(20, playInt("SELECT Coins FROM USERS WHERE Level = 1 AND Score = 0 AND LogosFound = 0 AND HintsUsed = 0"));
        assertEquals(0, playInt("SELECT (SELECT COUNT(*) FROM RESULTS) + (SELECT COUNT(*) FROM HINTS)"));
    }

    @Test
    public void anUnpaidPackLeavesTheCoinsAndSaysSo() {
        MainActivity menu = openMenu();
        buy(menu, 3);
        assertEquals(20, playInt("SELECT Coins FROM USERS"));
        assertEquals("Purchase of coins500 was not paid (response 1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPackAddsItsCoins() {
        MainActivity menu = openMenu();
        InAppBillingService.setPaidForTest(true);
        try {
            buy(menu, 1);
        } finally {
            InAppBillingService.setPaidForTest(false);
        }
        assertEquals(170, playInt("SELECT Coins FROM USERS"));
        assertEquals("Purchase of coins150 is paid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheGameMarksTheProgressForBackup() {
        MainActivity menu = openMenu();
        tap(menu.findViewById(R.id.btnPlay));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        BackupManager backup = new BackupManager(game.get());
        assertFalse(shadowOf(backup).isDataChanged());
        game.pause();
        assertTrue(shadowOf(backup).isDataChanged());
    }

    private static void buy(MainActivity menu, int pack) {
        tap(menu.findViewById(R.id.btnBuyCoins));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pack);
        idle();
    }
}
