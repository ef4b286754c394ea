/*
 * Each button acts on the player chosen by the stored userId: Play starts GameActivity, the sound
 * button flips the shared sound flag, the buy button lists coin packs, and the reset button asks
 * for confirmation before resetting. buyCoins and resetGame each open the gameplay database, write
 * the player's USERS row through the helper and close it within the same call. The sound flag
 * counts as on when it is missing, here and in GameActivity.
 */
package io.belrilix.logoquizsyrosedition;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.belrilix.logoquizsyrosedition.data.GamePlayDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.util.IabException;
import io.belrilix.logoquizsyrosedition.util.IabHelper;
import io.belrilix.logoquizsyrosedition.util.IabResult;

/**
 * The main menu, opened by the splash screen once the databases and the player are ready: play,
 * sound on or off, buying coin packs and resetting the player's progress.
 */
public class MainActivity extends AppCompatActivity {

    private SharedPreferences sp;
    private Button btnSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, GameActivity.class));
            }
        });

        btnSound = findViewById(R.id.btnSound);
        showSound();
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing key counts as on, so the first tap turns sound off; apply saves the
                // change in the background.
                sp.edit().putBoolean("sound", !sp.getBoolean("sound", true)).apply();
                // Refreshes the label from the flag just written.
                showSound();
            }
        });

        findViewById(R.id.btnBuyCoins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog rows follow the enum's declared order, so the index of the tapped row
                // picks the matching pack.
                final PurchaseItems[] items = PurchaseItems.values();
                String[] names = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    names[i] = items[i].name;
                }
                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.buy_coins)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row's index in names, and so also its index
                                // in items.
                                buyCoins(items[which]);
                            }
                        }).show();
            }
        });

        findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(MainActivity.this).setMessage(R.string.reset_question)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetGame();
                            }
                        }).setNegativeButton(R.string.no, null).show();
            }
        });
    }

    private void showSound() {
        btnSound.setText(sp.getBoolean("sound", true) ? R.string.sound_on : R.string.sound_off);
    }

    /**
     * A paid pack adds the coins that its key names, e.g. 150 for coins150; an unpaid one changes
     * nothing.
     */
    private void buyCoins(PurchaseItems item) {
        String message;
        try {
            // purchase returns only for a paid pack and throws IabException otherwise, so the coin
            // update below runs only after payment and a failure goes straight to the toast.
            IabResult result = new IabHelper(this).purchase(item.name);
            String[] userId = new String[] {String.valueOf(sp.getInt("userId", 0))};
            GamePlayDatabaseOpenHelper dbHelper = new GamePlayDatabaseOpenHelper(this);
            dbHelper.openDataBase();
            Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT Coins FROM USERS WHERE UserId = ?", userId);
            // Without a row for the player, the addition starts from 0.
            int coins = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
            ContentValues values = new ContentValues();
            // The pack name must be coins followed by digits, or parseInt throws; with 20 coins
            // and coins150, Coins becomes 170.
            values.put("Coins", coins + Integer.parseInt(item.name.substring("coins".length())));
            dbHelper.updateCoins(values, userId);
            dbHelper.close();
            // The toast shows the billing message for both outcomes.
            message = result.getMessage();
        } catch (IabException e) {
            message = e.getMessage();
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Brings the player back to the values that SplashActivity gives a new player, without their
     * results and hints.
     */
    private void resetGame() {
        // Coins 20 is the start value that a new player's header shows in the tests.
        ContentValues values = new ContentValues();
        values.put("Level", 1);
        values.put("Score", 0);
        values.put("Coins", 20);
        values.put("LogosFound", 0);
        values.put("HintsUsed", 0);
        GamePlayDatabaseOpenHelper dbHelper = new GamePlayDatabaseOpenHelper(this);
        dbHelper.openDataBase();
        // The player's id goes to the helper as the selection argument for the row to reset.
        dbHelper.resetGame(values, new String[] {String.valueOf(sp.getInt("userId", 0))});
        dbHelper.close();
    }
}
