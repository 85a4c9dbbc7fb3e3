package th.co.mirilix.bgm.result;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;

/** What the result, favourite and detail tests share: the results of a search and their rows. */
public final class Results {

    private Results() {
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The results of a brand search, opened with the intent the brand tab sends, once loaded. */
    public static Activity_Result brandSearch(String category, String makes) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Result.class);
        intent.putExtra(s(R.string.EXTRA_CATEGORY_TYPE), category);
        intent.putExtra(s(R.string.EXTRA_SEARCH_TYPE), s(R.string.VALUE_BRAND_SEARCH));
        intent.putExtra(s(R.string.EXTRA_MAKE), makes);
        Activity_Result result = Screens.open(Activity_Result.class, intent);
        Screens.until(() -> result.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return result;
    }

    /** The list on screen, laid out, with its row holders bound. */
    public static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The titles of the rows, in the order the list shows them. */
    public static List<String> titles(Activity activity, int id) {
        RecyclerView rv = list(activity, id);
        List<String> titles = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(rv, i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    public static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a view of a row (R.id.btnFav, R.id.btnCompare, or 0 for the row itself). */
    public static void clickRow(Activity activity, int list, int position, int view) {
        View row = row(list(activity, list), position);
        (view == 0 ? row : row.findViewById(view)).performClick();
        Screens.until(() -> true);
    }

    /** A finger down and up on a view driven by a touch listener, then its bubble animation played out. */
    public static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.until(() -> v.getAnimation() == null || v.getAnimation().hasEnded());
    }

    /** The next activity started by the given one, left on its queue. */
    public static Intent started(Activity from) {
        Screens.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }
}
