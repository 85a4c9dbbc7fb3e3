/*
 * Tests the compare screen in spec and leasing modes against the brand-1 cars of the server.
 * Helpers read row texts from the lists, wait on them, and fetch models through ViewModel_Result.
 * openCompare fills the saved car compare list and opens the screen the way results do. The tests
 * check the rows, sub-model picking, swaps, deletes and the leasing figures. Those figures follow
 * down = price × down%, finance = price − down, interest = finance × rate% × months / 12, monthly
 * = (finance + interest) / months and total = price + interest.
 */
package th.co.mirilix.bgm.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.detail.Activity_Detail;
import th.co.mirilix.bgm.result.Activity_Result;
import th.co.mirilix.bgm.result.ViewModel_Result;
import th.co.mirilix.bgm.z_model.Gson_Param_Data;

/** Job 17: the compare screen in spec and leasing modes, opened as results and detail open it. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /**
     * Resolves a string resource; it is used for the intent extra keys and their values.
     */
    public static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The row at a list position once it is laid out, or null. */
    static View row(RecyclerView rv, int position) {
        // Null while no holder is bound for that position, for example when the row is scrolled
        // off or not yet laid out.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A text of a row, or null while the row is not laid out. */
    static String cell(Activity a, int list, int position, int id) {
        View row = row(a.findViewById(list), position);
        // Returning null instead of throwing lets Screens.until poll this while the list fills.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    static void awaitCell(Activity a, int list, int position, int id, String expected) {
        try {
            Screens.until(() -> expected.equals(cell(a, list, position, id)));
        } catch (AssertionError e) {
            assertEquals(expected, cell(a, list, position, id));
        }
    }

    /** A finger lifted on the view: the app's touch listeners act on ACTION_UP. */
    public static void touchUp(View v) {
        // Down time and event time are 0, at point (0,0), with no meta state; only the action
        // matters to the listeners.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void answer(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be a platform AlertDialog or a support one, and the two share no
        // getButton type, so each is cast on its own.
        View b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which);
        b.performClick();
        Screens.until(() -> true);
    }

    /** Types into a field as the user does: it has the focus while its text changes. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        Screens.until(() -> true);
    }

    /** The brand-1 car models of the stub server (Arvana Civa, Terra, Hauler), by name. */
    public static List<Gson_Param_Data> models(String... names) {
        // A throwaway host activity supplies the lifecycle and the context the view model is built
        // with.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        ViewModel_Result vm = new ViewModel_Result(host.getLifecycle(), host, "car");
        // Runs the brand search for brand "1", then waits until its results are posted.
        vm.brandsearchAPI("car", "1");
        Screens.until(() -> vm.getResultMutableLiveData().getValue() != null);
        List<Gson_Param_Data> found = new ArrayList<>();
        // Results follow the order of the names given, not the server's order. A name with no
        // match adds nothing.
        for (String name : names) {
            for (Gson_Param_Data d : vm.getResultMutableLiveData().getValue().data) {
                // Each name is matched in full after the brand prefix "Arvana ".
                if (d.formulaname.equals("Arvana " + name)) {
                    found.add(d);
                }
            }
        }
        return found;
    }

    /** The saved car compare list, as results' compare toggles fill it. */
    static List<String> saved(Activity a) {
        List<String> names = new ArrayList<>();
        // A new view model on the given activity reads the saved list, in its saved order.
        for (Gson_Param_Data d : new ViewModel_Result(((AppCompatActivity) a).getLifecycle(), a, "car").loadCompare().data) {
            names.add(d.formulaname);
        }
        return names;
    }

    /** The compare screen as the results bar, the menu and the detail's compare button open it. */
    static Activity_Compare openCompare(String... names) {
        // Saves the models in the order given, so the first name becomes the main row and the rest
        // become the list.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        ViewModel_Result vm = new ViewModel_Result(host.getLifecycle(), host, "car");
        for (Gson_Param_Data d : models(names)) {
            vm.addCompare(d);
        }
        return Screens.open(Activity_Compare.class, new Intent(host, Activity_Compare.class)
                .putExtra(str(R.string.EXTRA_CATEGORY_TYPE), "car")
                .putExtra(str(R.string.EXTRA_COMPARE_TYPE), str(R.string.VALUE_COMPARE)));
    }

    public static Intent detailIntent(Gson_Param_Data model) {
        return new Intent(RuntimeEnvironment.getApplication(), Activity_Detail.class)
                .putExtra(str(R.string.EXTRA_OBJECT_DATA), model)
                .putExtra(str(R.string.EXTRA_CATEGORY_TYPE), "car");
    }

    @Test
    public void compareOpensFromResultsAndDetailInSpecAndLeasingModes() {
        Activity_Result result = Screens.open(Activity_Result.class, new Intent(RuntimeEnvironment.getApplication(), Activity_Result.class)
                .putExtra(str(R.string.EXTRA_CATEGORY_TYPE), "car")
                .putExtra(str(R.string.EXTRA_SEARCH_TYPE), str(R.string.VALUE_BRAND_SEARCH))
                .putExtra(str(R.string.EXTRA_MAKE), "1"));
        RecyclerView rvResult = result.findViewById(R.id.rvResult);
        // Waits for the first result row before scanning the results.
        Screens.until(() -> row(rvResult, 0) != null);
        for (String name : new String[] {"Arvana Civa", "Arvana Terra"}) {
            // Only positions 0 to 2 are searched. Each match is scrolled to first, so its row is
            // bound before its compare button is tapped.
            for (int i = 0; i < 3; i++) {
                final int at = i;
                if (result.vmResult.getParams().data.get(i).formulaname.equals(name)) {
                    rvResult.scrollToPosition(i);
                    Screens.until(() -> row(rvResult, at) != null);
                    row(rvResult, i).findViewById(R.id.btnCompare).performClick();
                }
            }
        }
        // The bar's compare button acts on a lifted finger, so it gets touchUp rather than
        // performClick.
        touchUp(result.findViewById(R.id.barCompare).findViewById(R.id.btnCompare));
        Screens.until(() -> shadowOf(result).peekNextStartedActivity() != null);
        Activity_Compare compare = Screens.follow(result, Activity_Compare.class);

        // Spec: the first saved item is the main row, the rest the list; each shows its first sub-model.
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtSubModel, "1.5 E");
        assertEquals("Arvana", cell(compare, R.id.rvCompareMain, 0, R.id.txtBrand));
        assertEquals("739,000", cell(compare, R.id.rvCompareMain, 0, R.id.txtPrice));
        // Civa has two sub-models, 1.5 E and 1.5 RS; the second one shows up after the picker
        // below.
        assertEquals("2", cell(compare, R.id.rvCompareMain, 0, R.id.txtSubModelCount));
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtSubModel, "2.4 2WD");
        assertEquals("2,393", cell(compare, R.id.rvCompareList, 0, R.id.txtEngine));
        assertEquals("150", cell(compare, R.id.rvCompareList, 0, R.id.txtHP));
        // The leasing inputs stay hidden in spec mode.
        assertEquals(View.GONE, compare.findViewById(R.id.frameConfigLeasing).getVisibility());

        // The sub-model picker switches the main row to the chosen sub-model.
        row(compare.findViewById(R.id.rvCompareMain), 0).findViewById(R.id.btnSubModel).performClick();
        // The picker is a platform AlertDialog with a choice list; checking item 1 picks the
        // second sub-model.
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().setItemChecked(1, true);
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtSubModel, "1.5 RS");
        // The price follows the chosen sub-model: 1.5 RS costs 869,000.
        assertEquals("869,000", cell(compare, R.id.rvCompareMain, 0, R.id.txtPrice));

        // Leasing: the car terms (20%, 2.5%, 60 months) on every row, the sub-model choice kept.
        compare.findViewById(R.id.ac_leasing).performClick();
        assertEquals(View.VISIBLE, compare.findViewById(R.id.frameConfigLeasing).getVisibility());
        assertEquals("20", ((EditText) compare.findViewById(R.id.edtDownPercent)).getText().toString());
        assertEquals("2.5", ((EditText) compare.findViewById(R.id.edtInterest)).getText().toString());
        assertEquals("60", ((EditText) compare.findViewById(R.id.edtLength)).getText().toString());
        // 869,000 × 20% = 173,800 down, so 695,200 is financed. Interest is 695,200 × 2.5% × 60/12
        // = 86,900, and (695,200 + 86,900) / 60 = 13,035.
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtMonthly, "13,035");
        assertEquals("173,800", cell(compare, R.id.rvCompareMain, 0, R.id.txtDown));
        // Terra 2.4 2WD costs 1,139,000, so 911,200 is financed and the interest is 911,200 ×
        // 12.5% = 113,900. The monthly is 1,025,100 / 60 = 17,085, and the total is 1,139,000 +
        // 113,900 = 1,252,900.
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtMonthly, "17,085");
        assertEquals("911,200", cell(compare, R.id.rvCompareList, 0, R.id.txtFinance));
        assertEquals("113,900", cell(compare, R.id.rvCompareList, 0, R.id.txtTotalInterest));
        assertEquals("1,252,900", cell(compare, R.id.rvCompareList, 0, R.id.txtTotal));

        // The detail's "compare sub-models": its own sub-models, by full name, with no delete.
        Activity_Detail detail = Screens.open(Activity_Detail.class, detailIntent(models("Civa").get(0)));
        detail.findViewById(R.id.btnCompareSubModel).performClick();
        Activity_Compare subs = Screens.follow(detail, Activity_Compare.class);
        awaitCell(subs, R.id.rvCompareMain, 0, R.id.txtBrand, "Arvana Civa 1.5 E");
        awaitCell(subs, R.id.rvCompareList, 0, R.id.txtBrand, "Arvana Civa 1.5 RS");
        // Rows of a detail's sub-models show the brand and the model name before the sub-model.
        // Their delete button is hidden but keeps its space (INVISIBLE).
        assertEquals(View.INVISIBLE, row(subs.findViewById(R.id.rvCompareList), 0).findViewById(R.id.btnDelete).getVisibility());
        subs.findViewById(R.id.ac_leasing).performClick();
        // Civa 1.5 RS in the list gives the same 13,035 as the main row above, because the car's
        // default terms apply again.
        awaitCell(subs, R.id.rvCompareList, 0, R.id.txtMonthly, "13,035");
    }

    @Test
    public void leasingInputsRecomputeEveryRowAndFallBackWhenEmptied() {
        Activity_Compare compare = openCompare("Civa", "Terra");
        compare.findViewById(R.id.ac_leasing).performClick();
        EditText down = compare.findViewById(R.id.edtDownPercent);
        EditText interest = compare.findViewById(R.id.edtInterest);
        EditText length = compare.findViewById(R.id.edtLength);

        // 50% of Civa's 739,000 is 369,500, and 50% of Terra's 1,139,000 is 569,500, which also
        // leaves 569,500 to finance.
        type(down, "50");
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtDown, "369,500");
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtDown, "569,500");
        assertEquals("569,500", cell(compare, R.id.rvCompareList, 0, R.id.txtFinance));

        // An emptied down % is 0, an emptied interest 0.0, an emptied length 1 month.
        type(down, "");
        // The screen writes the fallback value back into the field itself, not only into the sums.
        assertEquals("0", down.getText().toString());
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtDown, "0");
        // With 0 down, the whole 1,139,000 is financed.
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtFinance, "1,139,000");
        type(interest, "");
        assertEquals("0.0", interest.getText().toString());
        // A lone "." is also read as zero interest, so the total interest is 0 and the total
        // equals the price.
        type(interest, ".");
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtTotalInterest, "0");
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtTotal, "1,139,000");
        type(length, "");
        assertEquals("1", length.getText().toString());
        // At one month and zero interest, the monthly equals the financed amount: 739,000 and
        // 1,139,000.
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtMonthly, "739,000");
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtMonthly, "1,139,000");

        // The terms hold when going back to spec and to leasing again.
        type(interest, "12");
        type(length, "12");
        // Switching to spec and back to leasing must not reset the typed terms.
        compare.findViewById(R.id.ac_spec).performClick();
        compare.findViewById(R.id.ac_leasing).performClick();
        // Civa at 0% down, 12% and 12 months: interest is 739,000 × 12% × 12/12 = 88,680, and the
        // monthly is (739,000 + 88,680) / 12 = 68,973.33, shown with two decimals.
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtTotalInterest, "88,680");
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtMonthly, "68,973.33");
    }

    /** An item with no sub-models shows an empty row beside the others, in both modes. */
    @Test
    public void itemWithoutSubModels() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        Gson_Param_Data bare = models("Hauler").get(0);
        // Emptying Hauler's model list before saving makes an item with no sub-models. It is saved
        // before Civa, so it takes the main row.
        bare.model = new ArrayList<>();
        new ViewModel_Result(host.getLifecycle(), host, "car").addCompare(bare);
        Activity_Compare compare = openCompare("Civa");
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtSubModel, "1.5 E");
        assertEquals("", cell(compare, R.id.rvCompareMain, 0, R.id.txtPrice));
        compare.findViewById(R.id.ac_leasing).performClick();
        // Civa 1.5 E on the default terms: 147,800 down, 591,200 financed, 73,900 interest, and
        // 665,100 / 60 = 11,085.
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtMonthly, "11,085");
        // The bare row shows empty text in both modes, not zero.
        assertEquals("", cell(compare, R.id.rvCompareMain, 0, R.id.txtMonthly));
    }

    @Test
    public void swapAndDelete() {
        Activity_Compare compare = openCompare("Civa", "Terra", "Hauler");
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtSubModel, "1.5 E");

        // Swap puts the shown list item in the main row, and saves the order.
        touchUp(compare.findViewById(R.id.btnSwap));
        // Swap brings the first list row, Terra, into the main row and puts Civa at the head of
        // the list.
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtSubModel, "2.4 2WD");
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtSubModel, "1.5 E");
        assertEquals(Arrays.asList("Arvana Terra", "Arvana Civa", "Arvana Hauler"), saved(compare));

        // Delete asks first: CANCEL keeps the item, OK removes it from the saved list and the rows.
        touchUp(row(compare.findViewById(R.id.rvCompareList), 0).findViewById(R.id.btnDelete));
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves all three items saved.
        assertEquals(3, saved(compare).size());
        touchUp(row(compare.findViewById(R.id.rvCompareList), 0).findViewById(R.id.btnDelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Arvana Terra", "Arvana Hauler"), saved(compare));
        // With Civa gone, Hauler's first sub-model heads the list.
        awaitCell(compare, R.id.rvCompareList, 0, R.id.txtSubModel, "2.4 Cab");

        // In leasing mode too; the last item deleted closes the screen.
        compare.findViewById(R.id.ac_leasing).performClick();
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtBrand, "Arvana");
        // In leasing mode the main row's delete removes Terra. Hauler moves up from the list,
        // which leaves the list empty.
        touchUp(row(compare.findViewById(R.id.rvCompareMain), 0).findViewById(R.id.btnDelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Arvana Hauler"), saved(compare));
        awaitCell(compare, R.id.rvCompareMain, 0, R.id.txtSubModel, "2.4 Cab");
        assertEquals(0, ((RecyclerView) compare.findViewById(R.id.rvCompareList)).getAdapter().getItemCount());
        touchUp(row(compare.findViewById(R.id.rvCompareMain), 0).findViewById(R.id.btnDelete));
        // Deleting the only item left finishes the screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(compare.isFinishing());

        // Sub-models (from a detail) swap in place; nothing is saved.
        Activity_Detail detail = Screens.open(Activity_Detail.class, detailIntent(models("Terra").get(0)));
        detail.findViewById(R.id.btnCompareSubModel).performClick();
        Activity_Compare subs = Screens.follow(detail, Activity_Compare.class);
        awaitCell(subs, R.id.rvCompareMain, 0, R.id.txtBrand, "Arvana Terra 2.4 2WD");
        touchUp(subs.findViewById(R.id.btnSwap));
        awaitCell(subs, R.id.rvCompareMain, 0, R.id.txtBrand, "Arvana Terra 2.8 4WD");
        awaitCell(subs, R.id.rvCompareList, 0, R.id.txtBrand, "Arvana Terra 2.4 2WD");
        // The deletes above emptied the saved list, so a size of 0 shows that the sub-model swap
        // wrote nothing to it.
        assertEquals(0, saved(subs).size());
    }
}
