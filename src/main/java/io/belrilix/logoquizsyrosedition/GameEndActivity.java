/*
 * Shows the end-of-game screen. It sets a monospace font from the assets on the message text and
 * wires two buttons: one closes the screen, and the other opens an app-invite dialog for the link
 * taken from the string resources.
 */
package io.belrilix.logoquizsyrosedition;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

public class GameEndActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_end);
        TextView txtMessage = findViewById(R.id.txtMessage);
        // The font is loaded from the assets each time the activity is created.
        txtMessage.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FiraMono-Medium.ttf"));
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this activity returns the user to whatever screen is below it in the
                // back stack.
                GameEndActivity.this.finish();
            }
        });
        findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appLinkUrl = GameEndActivity.this.getString(R.string.appLinkURL);
                // If the dialog can't be shown, the tap does nothing and nothing else is offered.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).build();
                    AppInviteDialog.show(GameEndActivity.this, content);
                }
            }
        });
    }
}
