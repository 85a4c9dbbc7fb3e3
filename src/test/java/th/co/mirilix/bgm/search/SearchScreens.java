package th.co.mirilix.bgm.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.appyvet.rangebar.RangeBar;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.result.Activity_Result;

/** What the search tests share: the search screen as the main screen opens it, its pages and gestures. */
final class SearchScreens {

    private SearchScreens() {
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Activity_Search started with the intent of Activity_Main, once the stub's home data built its pages and menu. */
    static Activity_Search open(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Search.class);
        intent.putExtra(s(R.string.EXTRA_CATEGORY_TYPE), s(category));
        Activity_Search search = Screens.open(Activity_Search.class, intent);
        Screens.until(() -> search.searchItem != null && pager(search).getAdapter() != null
                && pages(search).stream().allMatch(f -> f.getView() != null));
        return search;
    }

    static ViewPager pager(Activity_Search search) {
        return search.findViewById(R.id.viewpagerSearch);
    }

    static List<Fragment> pages(Activity_Search search) {
        return ((PagerAdapter_BuyersGuide) pager(search).getAdapter()).getMFragments();
    }

    static <T extends Fragment> T page(Activity_Search search, Class<T> type) {
        return type.cast(pages(search).stream().filter(type::isInstance).findFirst().get());
    }

    /** Clicks a submit button and returns the intent of the result screen it starts, with its category and search type checked. */
    static Intent submit(Activity_Search search, View button, int searchType) {
        button.performClick();
        Screens.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(Activity_Result.class.getName(), next.getComponent().getClassName());
        assertEquals(search.getTypeCategory(), extra(next, R.string.EXTRA_CATEGORY_TYPE));
        assertEquals(s(searchType), extra(next, R.string.EXTRA_SEARCH_TYPE));
        return next;
    }

    static String extra(Intent intent, int key) {
        return intent.getStringExtra(s(key));
    }

    /** A finger takes the pin on tick `from` of a bar of `ticks` ticks and lets it go on tick `to`. */
    static void drag(RangeBar bar, int ticks, int from, int to) {
        touch(bar, MotionEvent.ACTION_DOWN, tickX(bar, ticks, from));
        touch(bar, MotionEvent.ACTION_MOVE, (tickX(bar, ticks, from) + tickX(bar, ticks, to)) / 2);
        touch(bar, MotionEvent.ACTION_MOVE, tickX(bar, ticks, to));
        touch(bar, MotionEvent.ACTION_UP, tickX(bar, ticks, to));
    }

    private static float tickX(RangeBar bar, int ticks, int tick) {
        float span = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        return bar.getPaddingLeft() + span * tick / (ticks - 1);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
