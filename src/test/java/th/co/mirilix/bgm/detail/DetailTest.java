/*
 * Robolectric tests of the model detail screen. Each test reaches an Activity_Detail in one of two
 * ways: by searching a brand and tapping a result row, or by opening it directly with a detail
 * intent built from a parsed model. It then drives the screen's views and checks texts,
 * visibility, toasts and the intents the screen starts. The civa helper waits until the look-alike
 * list has rows, so every test built on it sees that list loaded. Favourite and compare state is
 * read back through the activity's result view model. The last test changes the same lists through
 * a second view model and checks that the screen picks the change up after a pause and resume.
 */
package th.co.mirilix.bgm.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.compare.Activity_Compare;
import th.co.mirilix.bgm.compare.CompareTest;
import th.co.mirilix.bgm.favorite.Activity_Favorites;
import th.co.mirilix.bgm.leasing.Activity_Leasing;
import th.co.mirilix.bgm.result.Activity_Result;
import th.co.mirilix.bgm.result.Results;
import th.co.mirilix.bgm.result.ViewModel_Result;
import th.co.mirilix.bgm.z_model.Gson_Param_Data;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any screen the test opens.
        Screens.server();
    }

    private static String text(View v) {
        // The cast throws ClassCastException if the view found is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** The detail of Arvana Civa, opened from its row in the results, with its look-alikes loaded. */
    private static Activity_Detail civa() {
        Activity_Result r = Results.brandSearch("car", "1");
        // Taps row index 1, the second row, of the car results; the tests below expect it to be
        // the Civa with id 101.
        Results.clickRow(r, R.id.rvResult, 1, 0);
        Activity_Detail d = Screens.follow(r, Activity_Detail.class);
        // The look-alikes arrive after the screen has started, so this polls until the list has a
        // child; without the wait, the look-alike checks would race the load.
        Screens.until(() -> ((LinearLayout) d.findViewById(R.id.listOtherBrand)).getChildCount() > 0);
        return d;
    }

    private static String extra(Intent i, Activity_Detail d, int key) {
        // Extras are keyed by string resources, so the key id is resolved through the activity
        // first; the result is null when the extra is absent.
        return i.getStringExtra(d.getString(key));
    }

    /** Job 16: a result's detail with its sub-model pager and list, and its look-alikes opening theirs. */
    @Test
    public void detailWithItsLookAlikes() {
        Activity_Detail d = civa();
        assertEquals("Arvana Civa 1.5 E", text(d.findViewById(R.id.txtFormulaName)));
        LinearLayout subs = d.findViewById(R.id.listSubBrand);
        // Two sub-model rows, and the pager below has one page for each, so both counts are 2.
        assertEquals(2, subs.getChildCount());
        assertEquals("- Arvana Civa 1.5 RS", text(((LinearLayout) subs.getChildAt(1)).getChildAt(0)));
        ViewPager pager = d.findViewById(R.id.viewpagerDetail);
        assertEquals(2, pager.getAdapter().getCount());
        // Paging to index 1 rewrites the formula name, so the header follows the pager's current
        // sub-model.
        pager.setCurrentItem(1);
        assertEquals("Arvana Civa 1.5 RS", text(d.findViewById(R.id.txtFormulaName)));
        // Compare sub-models shows on this screen, while the look-alike's screen opened below
        // hides both this button and the page indicator.
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnCompareSubModel).getVisibility());

        LinearLayout others = d.findViewById(R.id.listOtherBrand);
        assertEquals(View.VISIBLE, d.findViewById(R.id.lnOtherBrand).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.progressBar).getVisibility());
        // Only one look-alike row, although the group compare below lists two results, because
        // this model itself is not among the rows.
        assertEquals(1, others.getChildCount());
        assertEquals("- Velden Sedan L", text(((LinearLayout) others.getChildAt(0)).getChildAt(0)));

        others.getChildAt(0).performClick();
        // The click starts a fresh Activity_Detail, and follow returns that new screen.
        Activity_Detail other = Screens.follow(d, Activity_Detail.class);
        assertEquals("Velden Sedan L 2.0 L", text(other.findViewById(R.id.txtFormulaName)));
        assertEquals(View.GONE, other.findViewById(R.id.btnCompareSubModel).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.indicator).getVisibility());
    }

    /** Favourite and compare from the toolbar, and where each of the detail's buttons leads. */
    @Test
    public void detailButtonRoutes() {
        Activity_Detail d = civa();
        // The favourite action toggles: the first tap adds id 101 and shows a count of 1, and the
        // second removes it and hides the count.
        d.findViewById(R.id.ac_favorites).performClick();
        assertEquals("1", text(d.findViewById(R.id.txtFavCount)));
        assertTrue(d.getVmResult().isFavorite("101"));
        d.findViewById(R.id.ac_favorites).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.txtFavCount).getVisibility());
        d.findViewById(R.id.ac_compare).performClick();
        assertEquals("1", text(d.findViewById(R.id.txtComCount)));
        // With only one model in compare, the compare button shows the toast instead of opening a
        // screen.
        Results.tap(d.findViewById(R.id.btnCompare));
        assertEquals(d.getString(R.string.TOAST_COMPARE), ShadowToast.getTextOfLatestToast());

        // compare same group: the look-alikes and this model as results, by name
        d.findViewById(R.id.btnCompareSameGroup).performClick();
        Activity_Result group = Screens.follow(d, Activity_Result.class);
        // The title counts 2 results: the one look-alike plus this model.
        assertEquals("RESULT (S) (2)", text(group.findViewById(R.id.toolbar_titleResult)));
        assertEquals(Arrays.asList("Arvana Civa", "Velden Sedan L"), Results.titles(group, R.id.rvResult));

        // compare sub-models: the compare screen with this model's sub-models
        d.findViewById(R.id.btnCompareSubModel).performClick();
        // getNextStartedActivity takes the intent off the queue, so each later check sees only the
        // intent its own button started.
        Intent compare = shadowOf(d).getNextStartedActivity();
        assertEquals(Activity_Compare.class.getName(), compare.getComponent().getClassName());
        assertEquals(d.getString(R.string.VALUE_SUBMODEL), extra(compare, d, R.string.EXTRA_COMPARE_TYPE));
        // The serialized list holds the two sub-models, the same two the pager pages through.
        assertEquals(2, ((ArrayList<Gson_Param_Data>) compare.getSerializableExtra(d.getString(R.string.EXTRA_OBJECT_DATA))).size());

        Results.tap(d.findViewById(R.id.btnShare));
        Intent share = shadowOf(d).getNextStartedActivity();
        // Share goes through a chooser that wraps the send intent; its text is the model's guide
        // link ending in id 101.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://www.carguide.example/buyersguide/101",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // leasing prices the sub-model on the pager's page
        ((ViewPager) d.findViewById(R.id.viewpagerDetail)).setCurrentItem(1);
        // Because the pager was moved to index 1 first, the leasing extras carry the RS
        // sub-model's name and price, not those of page 0.
        Results.tap(d.findViewById(R.id.btnCalculator));
        Intent leasing = shadowOf(d).getNextStartedActivity();
        assertEquals(Activity_Leasing.class.getName(), leasing.getComponent().getClassName());
        assertEquals("Arvana Civa 1.5 RS", extra(leasing, d, R.string.EXTRA_LEASING_NAME));
        assertEquals("869000", extra(leasing, d, R.string.EXTRA_LEASING_PRICE));

        Results.tap(d.findViewById(R.id.btnDownload));
        Intent catalogue = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, catalogue.getAction());
        // The catalogue opens with ACTION_VIEW on a URL ending in the brand id 1 used in the
        // search.
        assertTrue(catalogue.getDataString().endsWith("idbrand=1"));

        // Favourited again, since it was removed earlier, so the favourites list is not empty when
        // the button is tapped.
        d.findViewById(R.id.ac_favorites).performClick();
        Results.tap(d.findViewById(R.id.btnFavorites));
        assertEquals(Activity_Favorites.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    /** A model without detail or agent text hides both sections. */
    @Test
    public void modelWithoutTextsHidesTheirSections() {
        // Takes the Civa from the compare test's models and nulls both texts before the screen
        // reads them; the screen then opens directly, with no search.
        Gson_Param_Data civa = CompareTest.models("Civa").get(0);
        civa.detail = null;
        civa.agent = null;
        Activity_Detail d = Screens.open(Activity_Detail.class, CompareTest.detailIntent(civa));
        assertEquals(View.GONE, d.findViewById(R.id.lnMoreDetail).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.lnAgent).getVisibility());
    }

    /** Back from screens that took the model off both lists (other favourites kept): the next taps add it again. */
    @Test
    public void returningAfterTheListsChangedElsewhere() {
        Gson_Param_Data civa = CompareTest.models("Civa").get(0);
        // The controller is kept so the test can pause and resume this same activity later.
        ActivityController<Activity_Detail> controller = Robolectric.buildActivity(Activity_Detail.class,
                CompareTest.detailIntent(civa)).setup();
        Activity_Detail d = controller.get();
        d.findViewById(R.id.ac_favorites).performClick();
        d.findViewById(R.id.ac_compare).performClick();
        // A second view model for the car category edits the shared lists the way another screen
        // would.
        ViewModel_Result elsewhere = new ViewModel_Result(d.getLifecycle(), d, "car");
        // Adding another favourite first keeps the favourites list non-empty, so only Civa's
        // removal is tested.
        elsewhere.addFavorite(CompareTest.models("Terra").get(0));
        elsewhere.deleteFavorite(civa);
        elsewhere.deleteCompare(civa);
        // The detail's view model already sees 101 gone; the pause and resume below let the screen
        // refresh, after which one tap of each action adds the model again rather than removing
        // it.
        assertFalse(d.getVmResult().isFavorite("101"));

        controller.pause().resume();
        d.findViewById(R.id.ac_favorites).performClick();
        d.findViewById(R.id.ac_compare).performClick();
        assertTrue(d.getVmResult().isFavorite("101"));
        assertTrue(d.getVmResult().isCompare("101"));
    }
}
