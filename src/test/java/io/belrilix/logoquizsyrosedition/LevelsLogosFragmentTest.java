/*
 * Opens level 1 with its first logo found and checks each grid cell's picture, check mark and
 * stars, then checks that a tapped cell opens the pager at that position.
 */
package io.belrilix.logoquizsyrosedition;

import static io.belrilix.logoquizsyrosedition.GameTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsLogosFragmentTest {

    @Test
    public void gridShowsSolvedAndUnsolvedLogosAndOpensThePagerAtTheTappedOne() {
        MainActivity menu = openMenu();
        found(1);
        GameActivity game = startGame(menu);
        tap(row(game.findViewById(R.id.listLevels), 0));
        ViewGroup grid = (ViewGroup) shown(game).getView();
        assertEquals("Level 1", text(game, R.id.txtLevel));

        View solved = row(grid, 0);
        // Solved and unsolved cells show different pictures, which the test tells apart by the
        // colour at the centre.
        assertEquals(0xffe52d2d, centre(solved));
        assertEquals(View.VISIBLE, solved.findViewById(R.id.imgCheck).getVisibility());
        View unsolved = row(grid, 4);
        assertEquals(0xff366714, centre(unsolved));
        assertEquals(View.GONE, unsolved.findViewById(R.id.imgCheck).getVisibility());
        // Stars are compared by the drawable resource each image was made from.
        assertEquals(R.drawable.stars1, stars(solved));
        assertEquals(R.drawable.stars3, stars(unsolved));

        tap(row(grid, 2));
        // The pager starts at the tapped cell's position, 2, and that page holds BLUE FISH.
        assertEquals(2, ((ViewPager) shown(game).getView()).getCurrentItem());
        assertEquals("BLUE FISH", page(game).getArguments().getString("logoName"));
    }

    /** The colour at the middle of the logo's picture: questions are a dark shade of the answer's colour. */
    private static int centre(View cell) {
        // Samples pixel (48, 48) of the decoded bitmap, so the bitmap must be at least 49 pixels
        // in each direction.
        return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imgLevelLogo)).getDrawable()).getBitmap().getPixel(48, 48);
    }

    private static int stars(View cell) {
        // getCreatedFromResId returns the resource id that the drawable was loaded from.
        return shadowOf(((ImageView) cell.findViewById(R.id.imgRating)).getDrawable()).getCreatedFromResId();
    }
}
