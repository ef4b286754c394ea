/*
 * Drives the game through the last logo of the last level to reach the end screen, then checks its
 * message font and its invite and exit buttons.
 */
package io.belrilix.logoquizsyrosedition;

import static io.belrilix.logoquizsyrosedition.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class GameEndActivityTest {

    @Test
    public void endScreenShowsTheMessageInItsFontInvitesNobodyWithoutTheDialogAndExits() {
        // A no-op executor keeps the Facebook SDK's background tasks from running during the test.
        FacebookSdk.setExecutor(r -> { });
        // Registers the SDK's init provider under this authority so the SDK is set up before the
        // end screen uses it.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "io.belrilix.logoquizsyrosedition.FacebookInitProvider");
        GameEndActivity end = next(finishGame(), GameEndActivity.class);

        // The typeface's shadow records the asset path it was made from.
        ShadowLegacyTypeface font = Shadow.extract(((TextView) end.findViewById(R.id.txtMessage)).getTypeface());
        assertEquals("fonts/FiraMono-Medium.ttf", font.getFontDescription().getFamilyName());
        tap(end.findViewById(R.id.btnInvite));
        // Tapping invite without the dialog starts no activity.
        assertNull(shadowOf(end).getNextStartedActivity());
        tap(end.findViewById(R.id.btnExit));
        assertTrue(end.isFinishing());
    }
}
