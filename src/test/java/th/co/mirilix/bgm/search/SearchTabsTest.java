/*
 * Each test opens the search screen in the car category through SearchScreens.open, takes one
 * tab's fragment by its class, makes picks through the real widgets, and waits with Screens.until
 * until the fragment's getters report them. It then calls SearchScreens.submit, which clicks the
 * given view, checks that the result screen was started with the right category and search type,
 * and returns that intent. The test's own assertions read the remaining extras. Every test opens
 * its own screen after setUp, so no picks carry over from one test to the next.
 */
package th.co.mirilix.bgm.search;

import static org.junit.Assert.assertEquals;
import static th.co.mirilix.bgm.search.SearchScreens.drag;
import static th.co.mirilix.bgm.search.SearchScreens.extra;
import static th.co.mirilix.bgm.search.SearchScreens.open;
import static th.co.mirilix.bgm.search.SearchScreens.page;
import static th.co.mirilix.bgm.search.SearchScreens.submit;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;

/** Jobs 11 to 14: each search tab, filled from the stub's car data, opens the results with what was picked. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen opened below comes after this call.
        Screens.server();
    }

    @Test
    public void mainSearchSendsMakeModelPriceAndBodyType() {
        // open returns only once every page fragment has a view, so getView() below is not null.
        Activity_Search search = open(R.string.VALUE_CAR);
        Sub_Fragment_MainSearch main = page(search, Sub_Fragment_MainSearch.class);
        View v = main.getView();
        // Kestrel (id 2) and its Swift R (id 201)
        // setSelection(row, false): the spinner reports the row after its next layout, as a pick does
        ((Spinner) v.findViewById(R.id.spinMake)).setSelection(2, false);
        // The make is waited on before the model is picked; the expected model id 201 is the one
        // given under make 2.
        Screens.until(() -> main.getMake().equals("2"));
        ((Spinner) v.findViewById(R.id.spinModel)).setSelection(1, false);
        Screens.until(() -> main.getModel().equals("201"));
        // price steps 0, 500000, 700000, ...: the lower pin to 500,000
        drag(v.findViewById(R.id.rangeBarPrice), main.getArrayPrices().length, 0, 1);
        assertEquals("500,000", ((TextView) v.findViewById(R.id.txtPriceMin)).getText().toString());
        // This tap picks the body type that the result later carries as "3".
        v.findViewById(R.id.frameHatch).performClick();

        Intent result = submit(search, v.findViewById(R.id.btnSubmit), R.string.VALUE_MAIN_SEARCH);
        assertEquals("2", extra(result, R.string.EXTRA_MAKE));
        assertEquals("201", extra(result, R.string.EXTRA_MODEL));
        // The price is sent as min-max; with only the lower pin moved the upper part stays empty,
        // giving "500000-", and the untouched engine range is "-".
        assertEquals("500000-", extra(result, R.string.EXTRA_PRICE));
        assertEquals("3", extra(result, R.string.EXTRA_BODYTYPE));
        assertEquals("-", extra(result, R.string.EXTRA_ENGINE));
    }

    @Test
    public void easySearchSendsTheChosenIds() {
        Activity_Search search = open(R.string.VALUE_CAR);
        Sub_Fragment_EasySearch easy = page(search, Sub_Fragment_EasySearch.class);
        View v = easy.getView();
        Spinner objective = v.findViewById(R.id.spinObjective);
        // The objective spinner must hold five rows for row 2 to exist.
        assertEquals(5, objective.getAdapter().getCount());
        objective.setSelection(2, false);
        ((Spinner) v.findViewById(R.id.spinBudget)).setSelection(3, false);
        // Both picks are waited on in one condition, since each is reported only after a later
        // layout.
        Screens.until(() -> easy.getObjective().equals("2") && easy.getBudget().equals("3"));

        Intent result = submit(search, v.findViewById(R.id.btnSubmit), R.string.VALUE_EASY_SEARCH);
        assertEquals("2", extra(result, R.string.EXTRA_ID_OBJECTIVE));
        assertEquals("3", extra(result, R.string.EXTRA_ID_BUDGET));
        // A behavior that was never picked is sent as an empty string, not left out.
        assertEquals("", extra(result, R.string.EXTRA_ID_BEHAVIOR));
    }

    @Test
    public void brandSearchSendsThePickedBrands() {
        Activity_Search search = open(R.string.VALUE_CAR);
        Sub_Fragment_BrandSearch brand = page(search, Sub_Fragment_BrandSearch.class);
        RecyclerView rv = brand.getView().findViewById(R.id.rvBrand);
        // Until row 2 is laid out, findViewHolderForAdapterPosition returns null and the clicks
        // below would throw.
        Screens.until(() -> rv.findViewHolderForAdapterPosition(2) != null);
        assertEquals(4, rv.getAdapter().getItemCount());
        // Sorami (id 3), then Arvana (id 1)
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Each click is waited on before the next, so the make extra lists the ids in click order:
        // 3 then 1 gives "3,1".
        Screens.until(() -> brand.getVmBrandSearch().getSizeBrands() == 1);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.until(() -> brand.getVmBrandSearch().getSizeBrands() == 2);

        Intent result = submit(search, brand.getView().findViewById(R.id.btnSubmit), R.string.VALUE_BRAND_SEARCH);
        assertEquals("3,1", extra(result, R.string.EXTRA_MAKE));
    }

    @Test
    public void budgetSearchSendsTheCardsBudget() {
        Activity_Search search = open(R.string.VALUE_CAR);
        View v = page(search, Sub_Fragment_BudgetSearch.class).getView();
        RecyclerView rv = v.findViewById(R.id.rvBudget);
        Screens.until(() -> rv.findViewHolderForAdapterPosition(2) != null);
        assertEquals(7, rv.getAdapter().getItemCount());
        // The card is the submit view: submit clicks the card itself, since this tab has no
        // separate button.
        View card = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("10,000", ((TextView) card.findViewById(R.id.txtBudget)).getText().toString());
        // The condition line is read from the tab's view, not from the card.
        assertEquals("* คำนวนจากเงินดาวน์ 20% ด้วยอัตราดอกเบี้ย 2.0% ต่อปี\nเป็นจำนวน 60 งวด",
                ((TextView) v.findViewById(R.id.txtCondition)).getText().toString());

        Intent result = submit(search, card, R.string.VALUE_BUDGET_SEARCH);
        // The card shows "10,000", but the extra holds the plain number "10000".
        assertEquals("10000", extra(result, R.string.EXTRA_BUDGET));
    }
}
