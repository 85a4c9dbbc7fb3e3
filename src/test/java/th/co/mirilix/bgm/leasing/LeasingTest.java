package th.co.mirilix.bgm.leasing;

import static org.junit.Assert.assertEquals;
import static th.co.mirilix.bgm.compare.CompareTest.str;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.compare.CompareTest;
import th.co.mirilix.bgm.detail.Activity_Detail;

/** Job 18: the leasing calculator, opened from a detail with its price. */
@RunWith(RobolectricTestRunner.class)
public class LeasingTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** The intent the detail's calculator button sends. */
    static Activity_Leasing open(String type, String name, String price) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Leasing.class)
                .putExtra(str(R.string.EXTRA_CATEGORY_TYPE), type)
                .putExtra(str(R.string.EXTRA_LEASING_NAME), name);
        if (price != null) {
            i.putExtra(str(R.string.EXTRA_LEASING_PRICE), price);
        }
        return Screens.open(Activity_Leasing.class, i);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        TextView field = a.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    /** Down, down %, interest, months, then finance, total interest, monthly and total. */
    static void assertShows(Activity a, String... expected) {
        int[] ids = {R.id.txtDown, R.id.txtDownPercent, R.id.txtInterest, R.id.txtLength,
                R.id.txtFinance, R.id.txtInterest2, R.id.txtMonthly, R.id.txtTotal};
        String[] shown = new String[expected.length];
        for (int i = 0; i < expected.length; i++) {
            shown[i] = text(a, ids[i]);
        }
        assertEquals(String.join(" | ", expected), String.join(" | ", shown));
    }

    @Test
    public void leasingOpensFromDetailWithItsPrice() {
        Activity_Detail detail = Screens.open(Activity_Detail.class, CompareTest.detailIntent(CompareTest.models("Civa").get(0)));
        CompareTest.touchUp(detail.findViewById(R.id.btnCalculator));
        Screens.until(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Activity_Leasing leasing = Screens.follow(detail, Activity_Leasing.class);

        assertEquals("Arvana Civa 1.5 E", text(leasing, R.id.txtTitleName));
        assertEquals("739,000", text(leasing, R.id.txtPrice));
        assertShows(leasing, "147,800", "(20%)", "2.5%", "60", "591,200", "73,900", "11,085", "812,900");
    }

    @Test
    public void flatRateArithmeticForCarAndMotorcycleTerms() {
        // Car: 20% down, 2.5% a year for 60 months on the financed amount.
        Activity_Leasing car = open("car", "A car", "1000000");
        assertShows(car, "200,000", "(20%)", "2.5%", "60", "800,000", "100,000", "15,000", "1,100,000");

        // Motorcycle: 30% down, 4.99% for 24 months.
        Activity_Leasing moto = open("motorcycle", "A motorcycle", "100000");
        assertShows(moto, "30,000", "(30%)", "4.99%", "24", "70,000", "6,986", "3,207.75", "106,986");

        // Interest and months typed in: "3" shows as "3%" once the field is left; 12 months. A lone
        // "." on the way counts as 0.
        type(moto, R.id.txtInterest, ".");
        assertShows(moto, "30,000", "(30%)", ".", "24", "70,000", "0", "2,916.67", "100,000");
        type(moto, R.id.txtInterest, "3");
        type(moto, R.id.txtLength, "12");
        assertShows(moto, "30,000", "(30%)", "3%", "12", "70,000", "2,100", "6,008.33", "102,100");

        // The compare screen's rows use the same arithmetic on the same terms.
        ViewModel_Leasing vm = new ViewModel_Leasing(moto.getLifecycle(), moto, "motorcycle");
        assertEquals(30000, vm.getDown(100000));
        assertEquals(6986.0, vm.getTotalInterest(100000), 1e-6);
        assertEquals(3207.75, vm.getMonthly(100000), 1e-6);
        assertEquals(106986.0, vm.getTotal(100000), 1e-6);

        // The rate reads the same where a comma is the decimal sign; results show in that locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertShows(open("car", "A car", "1000000"), "200,000", "(20%)", "2.5%", "60", "800.000", "100.000", "15.000");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void downAndDownPercentModesWithTheirEdgeCases() {
        Activity_Leasing a = open("car", "A car", "1000000");

        // Down typed: the percent follows (truncated), and a price change keeps the down.
        type(a, R.id.txtDown, "150000");
        assertShows(a, "150000", "(15%)", "2.5%", "60", "850,000", "106,250", "15,937.5");
        type(a, R.id.txtPrice, "2000000");
        assertShows(a, "150,000", "(7%)", "2.5%", "60", "1,850,000");

        // Percent typed: the down follows, and a price change keeps the percent.
        type(a, R.id.txtDownPercent, "50");
        assertShows(a, "1,000,000", "50");
        type(a, R.id.txtPrice, "1000000");
        assertShows(a, "500,000", "(50%)", "2.5%", "60", "500,000", "62,500", "9,375", "1,062,500");

        // A down of 100% or more shows (0%).
        type(a, R.id.txtDown, "1000000");
        assertShows(a, "1000000", "(0%)", "2.5%", "60", "0", "0", "0", "1,000,000");
        type(a, R.id.txtDown, "1200000");
        assertShows(a, "1200000", "(0%)");

        // Price 0, or none given: nothing computed until a field is edited; any down is (0%).
        Activity_Leasing free = open("car", "No price", "0");
        assertEquals("0", text(free, R.id.txtPrice));
        assertShows(free, "", "(20%)", "2.5%", "60", "", "", "", "");
        type(free, R.id.txtDown, "1000");
        assertShows(free, "1000", "(0%)");
        type(free, R.id.txtDown, "0");
        assertShows(free, "0", "(0%)");
        assertEquals("0", text(open("motorcycle", "No price", null), R.id.txtPrice));
    }
}
