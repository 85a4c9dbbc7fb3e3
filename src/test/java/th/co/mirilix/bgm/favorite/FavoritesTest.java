/*
 * Checks the favourites button in the results bar. With no motorcycle favourites it only shows a
 * toast and starts nothing. After two car rows are favourited through their row buttons, it opens
 * Activity_Favorites for the car category, listing exactly those rows in row order.
 */
package th.co.mirilix.bgm.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.result.Activity_Result;
import th.co.mirilix.bgm.result.Results;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** Job 19: favourites kept from the results open, from the bar, as a list of their category. */
    @Test
    public void favouritesListFromTheResultsBar() {
        Activity_Result moto = Results.brandSearch("motorcycle", "11");
        Results.tap(moto.findViewById(R.id.btnFavorites));
        assertEquals(moto.getString(R.string.TOAST_FAVORITE), ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue intact, and null shows that no screen was
        // started.
        assertNull(shadowOf(moto).peekNextStartedActivity());

        Activity_Result car = Results.brandSearch("car", "1");
        // Rows 0 and 2 are favourited, so the list checked below holds those two and skips row 1.
        Results.clickRow(car, R.id.rvResult, 0, R.id.btnFav);
        Results.clickRow(car, R.id.rvResult, 2, R.id.btnFav);
        Results.tap(car.findViewById(R.id.btnFavorites));
        Activity_Favorites favorites = Screens.follow(car, Activity_Favorites.class);

        assertEquals("car", favorites.getTypeCategory());
        assertEquals(favorites.getString(R.string.Bar_Title_Favorite),
                ((TextView) favorites.findViewById(R.id.toolbar_titleFavorite)).getText().toString());
        assertEquals(Arrays.asList("Arvana Terra", "Arvana Hauler"), Results.titles(favorites, R.id.rvFavorite));
    }
}
