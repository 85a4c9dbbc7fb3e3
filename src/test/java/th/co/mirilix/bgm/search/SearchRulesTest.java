/*
 * Robolectric tests of the rules behind the search screen: the main tab's price and engine range
 * bars, the order of body-type codes, the make and model spinners, the brand tab's filter and
 * submit bar, and the tab layout for each category. They open a category through SearchScreens,
 * fetch a tab's fragment with page, and read what the search would send by pressing a submit
 * button and taking one extra from the intent it starts. Because spinner picks, panel animations,
 * margins and the tab border all update after a later layout or animation frame, many checks wait
 * through Screens.until rather than asserting at once.
 */
package th.co.mirilix.bgm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static th.co.mirilix.bgm.search.SearchScreens.drag;
import static th.co.mirilix.bgm.search.SearchScreens.extra;
import static th.co.mirilix.bgm.search.SearchScreens.open;
import static th.co.mirilix.bgm.search.SearchScreens.page;
import static th.co.mirilix.bgm.search.SearchScreens.pager;
import static th.co.mirilix.bgm.search.SearchScreens.pages;
import static th.co.mirilix.bgm.search.SearchScreens.submit;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;

/** The rules the search tabs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Before
    public void setUp() {
        // Screens.server runs before each test; the offline case at the end wraps its own open in
        // Screens.offline.
        Screens.server();
    }

    /**
     * Takes any root view, so it serves both fragment views and RecyclerView row views.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call presses the main tab's submit again, so the extra reflects the tab's state at that
     * moment rather than the state at an earlier submit.
     */
    private static String mainExtra(Activity_Search search, int key) {
        View v = page(search, Sub_Fragment_MainSearch.class).getView();
        return extra(submit(search, v.findViewById(R.id.btnSubmit), R.string.VALUE_MAIN_SEARCH), key);
    }

    /** Opens the main tab's options panel with its button and waits for it to unfold. */
    private static View openOptions(View main) {
        View options = main.findViewById(R.id.lnOptions);
        main.findViewById(R.id.btnOptions).performClick();
        // The click only starts the unfold animation; waiting for it to end and for a nonzero
        // height makes the panel's views clickable and measured.
        Screens.until(() -> options.getAnimation() == null || options.getAnimation().hasEnded());
        Screens.until(() -> options.getHeight() > 0);
        return options;
    }

    @Test
    public void rangeEndsMeanNoBound() {
        Activity_Search search = open(R.string.VALUE_CAR);
        Sub_Fragment_MainSearch main = page(search, Sub_Fragment_MainSearch.class);
        View v = main.getView();
        RangeBar price = v.findViewById(R.id.rangeBarPrice);
        int n = main.getArrayPrices().length; // 0, 500000, 700000, 1000000, ... 10000000
        // An untouched bar sends "-": both bounds are open.
        assertEquals("-", mainExtra(search, R.string.EXTRA_PRICE));

        // drag is called with the step count, then a thumb's current step and the step to move it
        // to; this moves the upper end from the last step to step 3.
        drag(price, n, n - 1, 3);
        assertEquals("0", text(v, R.id.txtPriceMin));
        assertEquals("1,000,000", text(v, R.id.txtPriceMax));
        // The lower end at step 0 shows "0" but sends nothing before the dash.
        assertEquals("-1000000", mainExtra(search, R.string.EXTRA_PRICE));
        drag(price, n, 0, 2);
        // Moving the lower end from step 0 to step 2 sets it to 700000.
        assertEquals("700000-1000000", mainExtra(search, R.string.EXTRA_PRICE));
        // the last step is shown as the API formats it and sends no upper bound
        drag(price, n, 3, n - 1);
        assertEquals("10,000,000", text(v, R.id.txtPriceMax));
        assertEquals("700000-", mainExtra(search, R.string.EXTRA_PRICE));
        drag(price, n, 2, 0);
        // With both ends back at the first and last steps, the value is "-" again, the same as an
        // untouched bar.
        assertEquals("-", mainExtra(search, R.string.EXTRA_PRICE));

        // the engine bar, in the options panel: 0, 1200, 1500, 1800, 2000, 2500, 3000, 4000
        openOptions(v);
        RangeBar engine = v.findViewById(R.id.rangeBarEngine);
        int e = main.getArrayEngines().length;
        // Step 1 is 1200 and step 5 is 2500; they are shown with thousands separators and sent
        // without them.
        drag(engine, e, 0, 1);
        drag(engine, e, e - 1, 5);
        assertEquals("1,200", text(v, R.id.txtEngineMin));
        assertEquals("2,500", text(v, R.id.txtEngineMax));
        assertEquals("1200-2500", mainExtra(search, R.string.EXTRA_ENGINE));
    }

    @Test
    public void bodyTypeCodesFollowTheFixedOrder() {
        Activity_Search search = open(R.string.VALUE_CAR);
        View v = page(search, Sub_Fragment_MainSearch.class).getView();
        // For cars the options panel starts GONE and opens only through its button.
        assertEquals(View.GONE, v.findViewById(R.id.lnOptions).getVisibility());
        openOptions(v);
        // Clicked in the order van, coupe, SUV, sport, hatch.
        for (int id : new int[] {R.id.frameVan, R.id.frameCoupe, R.id.frameSUV, R.id.frameSport, R.id.frameHatch}) {
            v.findViewById(id).performClick();
        }
        // coupe 1, hatch 3, van 9, suv 8, sport 7: the panel's order, not the clicks' nor the codes'
        assertEquals("1,3,9,8,7", mainExtra(search, R.string.EXTRA_BODYTYPE));
        FrameLayout van = v.findViewById(R.id.frameVan);
        // Selection is kept as the string tag "true" on the frame, and the label at child index 1
        // takes the selected colour.
        assertEquals("true", van.getTag());
        assertEquals(ContextCompat.getColor(search, R.color.OptionSelect), ((TextView) van.getChildAt(1)).getCurrentTextColor());

        // a second tap takes a type out
        van.performClick();
        v.findViewById(R.id.frameCoupe).performClick();
        assertEquals("3,8,7", mainExtra(search, R.string.EXTRA_BODYTYPE));
        assertEquals(ContextCompat.getColor(search, R.color.OptionDeSelect), ((TextView) van.getChildAt(1)).getCurrentTextColor());
        for (int id : new int[] {R.id.frameSUV, R.id.frameSport, R.id.frameHatch}) {
            v.findViewById(id).performClick();
        }
        // With no type selected the extra is an empty string, not "-".
        assertEquals("", mainExtra(search, R.string.EXTRA_BODYTYPE));
    }

    @Test
    public void makeAndModelRowsSkipThePlaceholder() {
        Activity_Search search = open(R.string.VALUE_CAR);
        Sub_Fragment_MainSearch main = page(search, Sub_Fragment_MainSearch.class);
        View v = main.getView();
        Spinner make = v.findViewById(R.id.spinMake);
        Spinner model = v.findViewById(R.id.spinModel);
        // Five rows: the placeholder at row 0 and four makes after it.
        assertEquals(5, make.getAdapter().getCount());
        assertEquals("Arvana", make.getAdapter().getItem(1));

        // row 3 is Sorami (id 3); its row 2 is Wagon Tour (id 302)
        // setSelection(row, false): the spinner reports the row after its next layout, as a pick does
        make.setSelection(3, false);
        // The model list is rebuilt after the make is reported, so the wait covers both the make
        // id and the new model count.
        Screens.until(() -> main.getMake().equals("3") && model.getAdapter().getCount() == 3);
        assertEquals("Wagon Tour", model.getAdapter().getItem(2));
        model.setSelection(2, false);
        Screens.until(() -> main.getModel().equals("302"));
        assertEquals("3", mainExtra(search, R.string.EXTRA_MAKE));
        assertEquals("302", mainExtra(search, R.string.EXTRA_MODEL));

        // another make rebuilds the model list and clears the model
        make.setSelection(1, false);
        // Changing the make empties the model id as well as replacing the model rows.
        Screens.until(() -> main.getMake().equals("1") && model.getAdapter().getCount() == 4 && main.getModel().isEmpty());
        model.setSelection(3, false);
        Screens.until(() -> main.getModel().equals("103"));

        // the placeholder row clears both
        make.setSelection(0, false);
        // Row 0 is the placeholder, so choosing it empties both ids, and both extras are sent as
        // empty strings.
        Screens.until(() -> main.getMake().isEmpty() && main.getModel().isEmpty());
        assertEquals("", mainExtra(search, R.string.EXTRA_MAKE));
        assertEquals("", mainExtra(search, R.string.EXTRA_MODEL));
    }

    @Test
    public void brandFilterAndSubmitBar() {
        Activity_Search search = open(R.string.VALUE_CAR);
        Sub_Fragment_BrandSearch brand = page(search, Sub_Fragment_BrandSearch.class);
        View v = brand.getView();
        RecyclerView rv = v.findViewById(R.id.rvBrand);
        View bar = v.findViewById(R.id.frameSubmit);
        // The submit bar starts INVISIBLE, and the toolbar's search item is hidden on tabs other
        // than the brand tab.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertFalse(search.searchItem.isVisible());

        // the toolbar's search, shown on the brand tab, filters by name in any case
        search.findViewById(R.id.lnBrandSearch).performClick();
        assertTrue(search.searchItem.isVisible());
        Screens.until(() -> true);
        // The search view is expanded before a query is set on it.
        search.searchView.setIconified(false);
        // The two matching names hold the letter only in lower case, so the match ignores case.
        search.searchView.setQuery("E", false);
        // The wait also needs the second row's holder bound, since the assertions read its view.
        Screens.until(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Kestrel", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.txtBrand));
        assertEquals("Velden", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.txtBrand));

        // the first pick brings up the submit bar, which then keeps its room below the list
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.until(() -> brand.getVmBrandSearch().getSizeBrands() == 1 && bar.getVisibility() == View.VISIBLE);
        // 45 dp in pixels, the bottom margin the list keeps while the bar is shown.
        int room = (int) (45 * search.getResources().getDisplayMetrics().density);
        Screens.until(() -> ((ViewGroup.MarginLayoutParams) rv.getLayoutParams()).bottomMargin == room);

        // the pick outlives the filter
        search.searchView.setQuery("", false);
        Screens.until(() -> rv.getAdapter().getItemCount() == 4 && rv.findViewHolderForAdapterPosition(3) != null);
        RadioButton check = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgBrandCheck);
        assertTrue(check.isChecked());
        assertEquals(View.VISIBLE, check.getVisibility());
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Screens.until(() -> brand.getVmBrandSearch().getSizeBrands() == 2);
        // The two picked brands are sent as their ids joined by a comma.
        assertEquals("2,4", extra(submit(search, v.findViewById(R.id.btnSubmit), R.string.VALUE_BRAND_SEARCH), R.string.EXTRA_MAKE));

        // taking both out again hides the bar
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The check view is the one read at position 1, so the wait also proves that view's radio
        // was cleared.
        Screens.until(() -> brand.getVmBrandSearch().getSizeBrands() == 0 && bar.getVisibility() == View.INVISIBLE
                && !check.isChecked());

        // typed before the brands are in (the server out of reach): nothing to filter, and nothing breaks
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Search.class)
                .putExtra(SearchScreens.s(R.string.EXTRA_CATEGORY_TYPE), SearchScreens.s(R.string.VALUE_CAR));
        Activity_Search offline = Screens.offline(() -> Screens.open(Activity_Search.class, intent));
        // Offline, the progress bar ends INVISIBLE rather than GONE, and the search view must
        // exist before a query can be set.
        Screens.until(() -> offline.searchView != null
                && offline.findViewById(R.id.progressBarSearch).getVisibility() == View.INVISIBLE);
        offline.searchView.setQuery("E", false);
        // No brands ever arrived, so the pager has no adapter and the query has nothing to act on.
        assertNull(pager(offline).getAdapter());
    }

    @Test
    public void carsShowFourTabsMotorcyclesThree() {
        Activity_Search car = open(R.string.VALUE_CAR);
        // Cars have four tabs, including the easy-search tab, and the brand tab is page 2.
        assertEquals(4, pages(car).size());
        assertEquals(View.VISIBLE, car.findViewById(R.id.lnEasySearch).getVisibility());
        car.findViewById(R.id.lnBrandSearch).performClick();
        assertEquals(2, pager(car).getCurrentItem());
        assertTrue(car.searchItem.isVisible());

        Activity_Search bike = open(R.string.VALUE_MOTORCYCLE);
        assertEquals(Arrays.asList("Sub_Fragment_MainSearch", "Sub_Fragment_BrandSearch", "Sub_Fragment_BudgetSearch"),
                pages(bike).stream().map(f -> f.getClass().getSimpleName()).collect(Collectors.toList()));
        assertEquals(View.GONE, bike.findViewById(R.id.lnEasySearch).getVisibility());
        // Each tab's width is the screen's true width split among its tabs, so three motorcycle
        // tabs and four car tabs cover the same width, with up to 6 px allowed for rounding.
        int w = bike.getTrueWidth();
        assertEquals(w, bike.findViewById(R.id.lnMainSearch).getLayoutParams().width);
        assertTrue(Math.abs(3 * w - 4 * car.getTrueWidth()) <= 6);

        // the budget tab is page 2: its label lit, the border under it
        int lit = ContextCompat.getColor(bike, R.color.TabTextSelect);
        View border = bike.findViewById(R.id.lnBorderTab);
        bike.findViewById(R.id.lnBudgetSearch).performClick();
        assertEquals(2, pager(bike).getCurrentItem());
        assertEquals(lit, ((TextView) bike.findViewById(R.id.txtBudgetSearch)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(bike, R.color.text), ((TextView) bike.findViewById(R.id.txtBrandSearch)).getCurrentTextColor());
        assertFalse(bike.searchItem.isVisible());
        // The border moves by page index times tab width, through an animation, so the test waits
        // for 2 * w.
        Screens.until(() -> border.getTranslationX() == 2 * w);
        // the brand tab is page 1, with the toolbar's search
        bike.findViewById(R.id.lnBrandSearch).performClick();
        assertEquals(1, pager(bike).getCurrentItem());
        assertEquals(lit, ((TextView) bike.findViewById(R.id.txtBrandSearch)).getCurrentTextColor());
        assertTrue(bike.searchItem.isVisible());
        Screens.until(() -> border.getTranslationX() == w);

        // motorcycles keep the options open without their button, and state their own budget terms
        View main = page(bike, Sub_Fragment_MainSearch.class).getView();
        // For motorcycles the options panel is always open and its button is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.btnOptions).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnOptions).getVisibility());
        // Only the start of the budget tab's condition text is checked, so the wording after it
        // can change without failing the test.
        assertTrue(text(page(bike, Sub_Fragment_BudgetSearch.class).getView(), R.id.txtCondition).startsWith("* คำนวนจากเงินดาวน์ 30%"));
    }
}
