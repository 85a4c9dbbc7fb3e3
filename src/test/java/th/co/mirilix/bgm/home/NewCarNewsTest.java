/*
 * Robolectric tests of the new-cars and news screens and of the drawer badges, which count items
 * newer than the dates kept in JCache. Tests open the main screen through HomeTest, wait for a
 * badge count to show, then follow the drawer entries. The tab helper waits for the news fragment
 * in the container to have the asked category loaded. The titles helper scrolls a RecyclerView one
 * position at a time, so each holder is bound before its title is read. badgeRules seeds the four
 * saved dates before each main screen opens, to check the none, some, over-ten and empty-date
 * cases.
 */
package th.co.mirilix.bgm.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.main.Activity_Main;
import th.co.mirilix.bgm.newcar.Activity_NewCar;
import th.co.mirilix.bgm.newcar.ViewModel_NewCar;
import th.co.mirilix.bgm.news.Activity_News;
import th.co.mirilix.bgm.news.Fragment_News;
import th.co.mirilix.bgm.news.LandingNews;
import th.co.mirilix.bgm.z_model.Gson_Param_BuyersGuideList;
import th.co.mirilix.bgm.z_util.JCache;

/** Jobs 20 and 21 (new cars, news) and the menu's badges. */
@RunWith(RobolectricTestRunner.class)
public class NewCarNewsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screens save their newest dates into the same cache this field reads.
     */
    private final JCache cache = new JCache(app);

    @Before
    public void setUp() {
        Screens.server();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        // Only bound holders can be read, so each position is scrolled to and polled before its
        // title is taken.
        int count = rv.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            // A copy for the lambdas, which need an effectively final variable.
            int position = i;
            rv.scrollToPosition(position);
            Screens.until(() -> rv.findViewHolderForAdapterPosition(position) != null);
            titles.add(text(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitle)));
        }
        return titles;
    }

    private static Activity_News news() {
        Activity_Main main = HomeTest.main();
        TextView count = HomeTest.menu(main, R.id.txtNewsCount);
        // 5 + 2 + 1 news newer than the date used before any is seen
        Screens.until(() -> count.getVisibility() == View.VISIBLE && text(count).equals("8"));
        HomeTest.menu(main, R.id.txtNews).performClick();
        // Opening the news entry hides its badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, count.getVisibility());
        return Screens.follow(main, Activity_News.class);
    }

    private static Fragment_News tab(Activity_News news, String catID) {
        Screens.until(() -> {
            // The container's fragment changes with the tab, so this waits for one whose category
            // id matches and whose news has loaded and is not still loading.
            Fragment_News f = (Fragment_News) news.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            return f != null && f.getCatID().equals(catID) && f.getNews() != null && !f.isLoading();
        });
        return (Fragment_News) news.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static String badge(Activity_News news, int position) {
        // Reads the notification text of a bottom-navigation item; it is empty once cleared.
        return text(((AHBottomNavigation) news.findViewById(R.id.bottom_navigationNews))
                .getViewAtPosition(position).findViewById(R.id.bottom_navigation_notification));
    }

    /** Job 20: the menu's badge counts the new cars; the entry hides it and lists them, newest first. */
    @Test
    public void newCarsFromTheMenuWithTheirBadge() {
        Activity_Main main = HomeTest.main();
        TextView count = HomeTest.menu(main, R.id.txtNewCarCount);
        Screens.until(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("5", text(count));
        // Counting the badge already saves the newest new-car date, before the list is opened.
        assertEquals("2018-12-03 10:00:00", cache.loadDateNewCar());

        HomeTest.menu(main, R.id.txtNewCar).performClick();
        assertEquals(View.INVISIBLE, count.getVisibility());
        Activity_NewCar newCar = Screens.follow(main, Activity_NewCar.class);
        assertEquals("New Cars", text(newCar.findViewById(R.id.toolbar_titleNewcar)));
        // Waits for the progress bar to go before reading rows, so the list has loaded.
        Screens.until(() -> newCar.findViewById(R.id.progressBarNewcar).getVisibility() == View.GONE);
        List<String> titles = titles(newCar.findViewById(R.id.rvNewcar));
        // Ten rows, newest first: the coupe at index 0 and the cargo van at index 9.
        assertEquals(10, titles.size());
        assertEquals("Velden Coupe S", titles.get(0));
        assertEquals("Kestrel Cargo", titles.get(9));
    }

    /** Job 21: the news and documentary tabs carry badges; opening one clears its badge and lists it. */
    @Test
    public void newsTabSwitchClearsItsBadge() {
        Activity_News news = news();
        assertEquals("News", text(news.findViewById(R.id.toolbar_titleNews)));
        Fragment_News whatsNew = tab(news, "1");
        assertEquals("whatsnew", whatsNew.getCatName());
        // Before any switch, position 1 shows 2 and position 2 shows 1.
        Screens.until(() -> badge(news, 1).equals("2") && badge(news, 2).equals("1"));

        ((AHBottomNavigation) news.findViewById(R.id.bottom_navigationNews)).getViewAtPosition(1).performClick();
        // Clicking position 1 clears its badge to empty text and leaves position 2's badge as it
        // was.
        assertEquals("", badge(news, 1));
        assertEquals("1", badge(news, 2));
        Fragment_News business = tab(news, "2");
        List<String> titles = titles(business.getView().findViewById(R.id.rvNews));
        assertEquals(4, titles.size());
        assertEquals("Car sales up in the third quarter", titles.get(0));
        // Opening the business tab saves the newest date of its list.
        assertEquals("2018-10-15 08:00:00", cache.loadDateNews());
    }

    /** Job 21: the end of the list brings the next page (its loading row gone once it is in), until a page is empty. */
    @Test
    public void newsPagesOnAtTheEndOfTheList() {
        Fragment_News whatsNew = tab(news(), "1");
        RecyclerView rv = whatsNew.getView().findViewById(R.id.rvNews);
        // The first page holds five rows.
        assertEquals(5, rv.getAdapter().getItemCount());

        // Scrolling to the last row, index 4, asks for the next page.
        rv.scrollToPosition(4);
        Screens.until(() -> whatsNew.getPage() == 2 && !whatsNew.isLoading());
        List<String> titles = titles(rv);
        // Page 2 adds two rows, for 7 in total.
        assertEquals(7, titles.size());
        assertEquals("Motor show dates set", titles.get(5));
        assertEquals("Tessari Scoot 160 ABS", titles.get(6));
        // the date seen stays the newest of the first page
        assertEquals("2018-12-04 09:00:00", cache.loadDateWhatsNew());

        // A further page comes back empty, which sets the last-page flag; the count stays 7 and
        // the page counter reads 3.
        Screens.until(() -> whatsNew.isLastPage() && !whatsNew.isLoading());
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals(3, whatsNew.getPage());
    }

    /** Job 21: a row opens its article in LandingNews, titled with the news' title. */
    @Test
    public void articleOpens() {
        Activity_News news = news();
        RecyclerView rv = tab(news, "1").getView().findViewById(R.id.rvNews);
        Screens.until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(LandingNews.class.getName(), article.getComponent().getClassName());
        LandingNews landing = Robolectric.buildActivity(LandingNews.class, article).setup()
                .recreate().get(); // turned: it opens again from its saved state
        assertEquals("Velden Coupe S arrives", text(landing.findViewById(R.id.toolbar_titleNews)));
        // The article URL is the bgm.api.url system property followed by /news/ and the id 5002.
        assertEquals(System.getProperty("bgm.api.url") + "/news/5002",
                shadowOf((WebView) landing.findViewById(R.id.webviewNews)).getLastLoadedUrl());
    }

    private Activity_Main mainWith(String newCar, String whatsNew, String news, String documentary) {
        // The dates must be saved before HomeTest.main opens the screen, because the counts are
        // worked out against them at start.
        cache.saveDateNewCar(newCar);
        cache.saveDateWhatsNew(whatsNew);
        cache.saveDateNews(news);
        cache.saveDateDocumentary(documentary);
        return HomeTest.main();
    }

    /** The badges: nothing newer than the dates seen, some, and over ten. */
    @Test
    public void badgeRules() {
        // Takes the lastDate log count beforehand, so the wait below counts only lines from this
        // screen.
        int logged = ShadowLog.getLogsForTag("lastDate").size();
        Activity_Main none = mainWith("2019-01-01 00:00:00", "2019-01-01 00:00:00", "2019-01-01 00:00:00",
                "2019-01-01 00:00:00");
        // one count for the new cars and one for each news section
        Screens.until(() -> ShadowLog.getLogsForTag("lastDate").size() >= logged + 4);
        // With every saved date later than all the items, both badges stay INVISIBLE.
        assertEquals(View.INVISIBLE, HomeTest.menu(none, R.id.txtNewCarCount).getVisibility());
        assertEquals(View.INVISIBLE, HomeTest.menu(none, R.id.txtNewsCount).getVisibility());
        // The saved new-car date becomes the newest served one even though the seeded date was
        // later.
        Screens.until(() -> "2018-12-03 10:00:00".equals(cache.loadDateNewCar()));

        Activity_Main some = mainWith("2018-10-01 00:00:00", "2018-11-10 00:00:00", "2018-10-01 00:00:00",
                "2018-12-01 00:00:00");
        // Seeded dates between the items give 3 new cars, and 3 news in total across the three
        // sections.
        Screens.until(() -> text(HomeTest.menu(some, R.id.txtNewCarCount)).equals("3")
                && text(HomeTest.menu(some, R.id.txtNewsCount)).equals("3"));
        assertEquals(View.VISIBLE, HomeTest.menu(some, R.id.txtNewsCount).getVisibility());
        Screens.until(() -> "2018-12-03 10:00:00".equals(cache.loadDateNewCar()));

        // ten new cars show as 10, the 12 news (5 + 4 + 3) as 10+
        Activity_Main many = mainWith("2000-01-01 00:00:00", "2000-01-01 00:00:00", "2000-01-01 00:00:00",
                "2000-01-01 00:00:00");
        Screens.until(() -> text(HomeTest.menu(many, R.id.txtNewCarCount)).equals("10")
                && text(HomeTest.menu(many, R.id.txtNewsCount)).equals("10+"));
        // Builds twelve models with ids 1 to 12, dated 2019-01-11 to 2019-01-22, so all are newer
        // than the seeded 2000 dates.
        StringBuilder twelve = new StringBuilder("{\"models\":[");
        for (int i = 1; i <= 12; i++) {
            twelve.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"date\":\"2019-01-")
                    .append(10 + i).append(" 00:00:00\"}");
        }
        Gson_Param_BuyersGuideList list = new Gson().fromJson(twelve + "]}", Gson_Param_BuyersGuideList.class);
        // Called directly, since the new-car list itself yields only ten; more than ten counts as
        // 10+.
        assertEquals("10+", new ViewModel_NewCar(many.getLifecycle(), many, "").getCountNewCarUpdate(list));

        // dates saved empty count as none seen yet, as on a first start
        Activity_Main empty = mainWith("", "", "", "");
        // Empty saved dates give the same counts as the first-start case in news(), 5 and 8.
        Screens.until(() -> text(HomeTest.menu(empty, R.id.txtNewCarCount)).equals("5")
                && text(HomeTest.menu(empty, R.id.txtNewsCount)).equals("8"));
    }
}
