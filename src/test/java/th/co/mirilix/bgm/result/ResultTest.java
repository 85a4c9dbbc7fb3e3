/*
 * Robolectric tests of the search results screen: a brand search's rows and title count, the ten
 * sort orders, keyword filtering from the toolbar, favourite and compare toggles stored per
 * category, and the bottom bar those toggles drive. Each test opens its screens through the
 * Results helper, which waits for the progress bar to go, and then reads row titles from the
 * RecyclerView after laying it out. The sort test checks the first and last titles shown, and also
 * each adjacent pair in the adapter's list under a key chosen for that order.
 */
package th.co.mirilix.bgm.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.compare.Activity_Compare;
import th.co.mirilix.bgm.z_model.Gson_Param_Data;

/**
 * The Robolectric runner supplies activities, resources and view layout on the JVM, so each test
 * drives real screens without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * Screens.server runs before each test, so every screen opened afterwards starts from that
     * setup; the offline cases wrap their own calls in Screens.offline instead.
     */
    @Before
    public void setUp() {
        Screens.server();
    }

    /**
     * Casts to TextView, so an id naming any other kind of view fails with ClassCastException
     * rather than returning text.
     */
    private static String text(Activity_Result r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw visibility constant, so assertions compare it directly against View.VISIBLE,
     * INVISIBLE or GONE.
     */
    private static int shown(Activity_Result r, int id) {
        return r.findViewById(id).getVisibility();
    }

    /** Job 15: a brand search's results, counted in the title, newest listed first; none found. */
    @Test
    public void resultsOfABrandSearch() {
        Activity_Result r = Results.brandSearch("car", "1");
        assertEquals("RESULT (S) (3)", text(r, R.id.toolbar_titleResult));
        assertEquals(Arrays.asList("Arvana Terra", "Arvana Civa", "Arvana Hauler"), Results.titles(r, R.id.rvResult));
        // Index 6 is sort_date1 in the menu order checked below, and 6 is not in the ascending
        // list, so the default order is descending by date_create.
        assertEquals(6, r.getIndexSortChecked());
        // With results, the not-found label is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, shown(r, R.id.txtNotFound));

        // Make 99 matches no rows; the title then falls back to plain "Results" with no count.
        Activity_Result none = Results.brandSearch("car", "99");
        assertEquals(View.VISIBLE, shown(none, R.id.txtNotFound));
        assertEquals("Results", text(none, R.id.toolbar_titleResult));

        // the server out of reach: not found, and a sort order picked then leaves the screen as it is
        Activity_Result offline = Screens.offline(() -> Results.brandSearch("car", "1"));
        assertEquals(View.VISIBLE, shown(offline, R.id.txtNotFound));
        // With nothing loaded, picking a sort order only moves the checked index; no rows appear.
        offline.sortData(0);
        assertEquals(0, offline.getIndexSortChecked());
    }

    /**
     * Keeps the text before the first "-", strips thousands commas and parses the rest, so a
     * capacity of "1,498" gives 1498; non-numeric text throws NumberFormatException.
     */
    private static int engine(Gson_Param_Data d) {
        return Integer.parseInt(d.capacity.split("-")[0].replace(",", ""));
    }

    /**
     * Drops spaces, colons and hyphens and keeps the first ten digits (year, month, day and hour),
     * which fit in a long and compare in time order.
     */
    private static long date(String s) {
        return Long.parseLong(s.replaceAll("[ :-]", "").substring(0, 10));
    }

    /** The ten sort orders of the sort menu, each checked on the whole list and on the screen. */
    @Test
    public void tenSortOrders() {
        // Makes 1 to 4 together give the ten rows each sort order is checked on.
        Activity_Result r = Results.brandSearch("car", "1,2,3,4");
        // the menu's items stand in sortData's order, and the one in use is checked
        r.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
        // A PopupMenu anchored on any view supplies an empty Menu to inflate menu_sort into, so
        // item positions can be read without the screen's own popup.
        Menu sort = new PopupMenu(r, r.findViewById(R.id.img)).getMenu();
        r.getMenuInflater().inflate(R.menu.menu_sort, sort);
        int[] ids = {R.id.sort_make1, R.id.sort_make2, R.id.sort_engine, R.id.sort_engine2, R.id.sort_price,
                R.id.sort_price2, R.id.sort_date1, R.id.sort_date2, R.id.sort_date3, R.id.sort_date4};
        for (int i = 0; i < ids.length; i++) {
            // Menu position i must carry the item whose order sortData(i) applies.
            assertEquals(ids[i], sort.getItem(i).getItemId());
        }

        // Each pair of indexes shares one key and differs only in direction; raw Comparable lets
        // names, longs and engine sizes share one list.
        List<Function<Gson_Param_Data, Comparable>> keys = Arrays.asList(
                d -> d.formulaname, d -> d.formulaname, ResultTest::engine, ResultTest::engine,
                d -> Long.parseLong(d.price_min), d -> Long.parseLong(d.price_min),
                d -> date(d.date_create), d -> date(d.date_create), d -> date(d.date), d -> date(d.date));
        String[][] ends = {
                {"Arvana Civa", "Velden Sedan L"}, {"Velden Sedan L", "Arvana Civa"},
                {"Kestrel Swift R", "Velden Coupe S"}, {"Velden Coupe S", "Kestrel Swift R"},
                {"Kestrel Swift R", "Velden Coupe S"}, {"Velden Coupe S", "Kestrel Swift R"},
                {"Velden Coupe S", "Kestrel Cargo"}, {"Kestrel Cargo", "Velden Coupe S"},
                {"Velden Coupe S", "Kestrel Cargo"}, {"Kestrel Cargo", "Velden Coupe S"}};
        // Orders 0, 2, 4, 7 and 9 must not decrease and all others must not increase; ties pass
        // either way.
        List<Integer> ascending = Arrays.asList(0, 2, 4, 7, 9);
        for (int i = 0; i < 10; i++) {
            r.sortData(i);
            assertEquals(i, r.getIndexSortChecked());
            List<String> titles = Results.titles(r, R.id.rvResult);
            assertEquals("sort " + i, 10, titles.size());
            assertEquals("sort " + i, ends[i][0], titles.get(0));
            assertEquals("sort " + i, ends[i][1], titles.get(9));
            // The adapter's list holds the model objects, so the whole order is checked, not only
            // the two ends.
            List<Gson_Param_Data> list = ((Adapter_RecycleView_Result) Results.list(r, R.id.rvResult).getAdapter())
                    .getParamsBuyersGuideList();
            for (int j = 1; j < list.size(); j++) {
                @SuppressWarnings("unchecked")
                int c = keys.get(i).apply(list.get(j - 1)).compareTo(keys.get(i).apply(list.get(j)));
                assertTrue("sort " + i + " at " + j, ascending.contains(i) ? c <= 0 : c >= 0);
            }
        }
    }

    /** The toolbar's search filters the names as typed, whatever the case; an empty word shows all. */
    @Test
    public void keywordFilter() {
        // Makes 1 and 2 give six rows, the count the empty query must bring back.
        Activity_Result r = Results.brandSearch("car", "1,2");
        Toolbar toolbar = r.findViewById(R.id.toolbarResult);
        // The toolbar's menu is inflated after the screen opens, so the test waits until the
        // search item exists.
        Screens.until(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        search.setQuery("civa", false);
        assertEquals(Arrays.asList("Arvana Civa"), Results.titles(r, R.id.rvResult));
        search.setQuery("KESTREL", false);
        assertEquals(3, Results.titles(r, R.id.rvResult).size());
        // IFT matches inside a word, so the filter is a case-insensitive substring match.
        search.setQuery("IFT", false);
        assertEquals(Arrays.asList("Kestrel Swift R"), Results.titles(r, R.id.rvResult));
        search.setQuery("zzz", false);
        assertEquals(0, Results.titles(r, R.id.rvResult).size());
        search.setQuery("", false);
        assertEquals(6, Results.titles(r, R.id.rvResult).size());
    }

    /** A row's favourite and compare toggles add, remove and count, each category in its own files. */
    @Test
    public void favouriteAndCompareKeptPerCategory() {
        // Row 0 of this search is item 102 and rows 1 and 2 are items 101 and 103, as the
        // isFavorite and isCompare checks show.
        Activity_Result car = Results.brandSearch("car", "1");
        Results.clickRow(car, R.id.rvResult, 0, R.id.btnFav);
        Results.clickRow(car, R.id.rvResult, 1, R.id.btnCompare);
        Results.clickRow(car, R.id.rvResult, 2, R.id.btnCompare);
        ViewModel_Result vm = car.getVmResult();
        assertTrue(vm.isFavorite("102"));
        assertTrue(vm.isCompare("101") && vm.isCompare("103") && !vm.isCompare("102"));
        assertEquals("1", text(car, R.id.txtFavCount));
        assertEquals("2", text(car, R.id.txtComCount));

        // A second click on the same button removes the item; at zero the count label is GONE, not
        // "0".
        Results.clickRow(car, R.id.rvResult, 0, R.id.btnFav);
        Results.clickRow(car, R.id.rvResult, 2, R.id.btnCompare);
        assertFalse(vm.isFavorite("102"));
        assertEquals(View.GONE, shown(car, R.id.txtFavCount));
        assertEquals("1", text(car, R.id.txtComCount));
        // Compare items are saved in a file whose name ends with the category, so car and
        // motorcycle lists never mix.
        assertTrue(car.getFilesDir().toPath().resolve("comparecar").toFile().exists());

        Activity_Result moto = Results.brandSearch("motorcycle", "11");
        assertEquals(0, moto.getVmResult().getSizeCompare());
        assertEquals(View.GONE, shown(moto, R.id.txtComCount));
        Results.clickRow(moto, R.id.rvResult, 0, R.id.btnFav);
        assertEquals(1, moto.getVmResult().getSizeFavorite());
        // The car screen's counts are unchanged by the motorcycle favourite: one compare left, no
        // favourites.
        assertEquals(0, vm.getSizeFavorite());
        assertEquals(1, vm.getSizeCompare());

        // a new car results screen shows the kept compare in its bar
        Activity_Result again = Results.brandSearch("car", "1,2");
        // A fresh screen reads the kept compare back from its file, so the bar shows 1 straight
        // away.
        assertEquals("1", text(again, R.id.txtComCount));
        assertEquals(View.GONE, shown(again, R.id.txtFavCount));
    }

    /** The bar shows while anything is kept, lifts the list above it, and opens compare from two items. */
    @Test
    public void barShowsAndHides() {
        Activity_Result r = Results.brandSearch("car", "1");
        View bar = r.findViewById(R.id.barCompare);
        // 55 dp in pixels: at density 2.0 this is 110, the bottom margin the list must take while
        // the bar shows.
        int lift = (int) (55 * r.getResources().getDisplayMetrics().density);
        assertEquals(View.GONE, bar.getVisibility());

        Results.clickRow(r, R.id.rvResult, 0, R.id.btnFav);
        // The margin change lands after the click, so the test waits for it before checking the
        // bar.
        Screens.until(() -> ((ViewGroup.MarginLayoutParams) r.findViewById(R.id.rvResult).getLayoutParams()).bottomMargin == lift);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // compare needs two items: one gives a toast
        Results.clickRow(r, R.id.rvResult, 1, R.id.btnCompare);
        // tap sends touch events instead of performClick because this button reacts through a
        // touch listener.
        Results.tap(r.findViewById(R.id.btnCompare));
        assertEquals(r.getString(R.string.TOAST_COMPARE), ShadowToast.getTextOfLatestToast());
        // With one compare item, only the toast appears and no activity is started.
        assertNull(shadowOf(r).peekNextStartedActivity());
        Results.clickRow(r, R.id.rvResult, 2, R.id.btnCompare);
        Results.tap(r.findViewById(R.id.btnCompare));
        // started leaves the intent queued, so later peeks would still see it.
        Intent compare = Results.started(r);
        assertEquals(Activity_Compare.class.getName(), compare.getComponent().getClassName());
        assertEquals("car", compare.getStringExtra(r.getString(R.string.EXTRA_CATEGORY_TYPE)));
        assertEquals(r.getString(R.string.VALUE_COMPARE), compare.getStringExtra(r.getString(R.string.EXTRA_COMPARE_TYPE)));

        // the bar stays while compare items remain, and goes with the last one
        Results.clickRow(r, R.id.rvResult, 0, R.id.btnFav);
        // An always-true condition just lets queued work run once before the check.
        Screens.until(() -> true);
        // With the favourite gone, the bar stays because two compare items remain.
        assertEquals(View.VISIBLE, bar.getVisibility());
        Results.clickRow(r, R.id.rvResult, 1, R.id.btnCompare);
        Results.clickRow(r, R.id.rvResult, 2, R.id.btnCompare);
        Screens.until(() -> bar.getVisibility() == View.GONE);
        // Once the bar goes, the list's bottom margin returns to 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) r.findViewById(R.id.rvResult).getLayoutParams()).bottomMargin);
    }
}
