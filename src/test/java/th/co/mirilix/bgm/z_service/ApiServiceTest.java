/*
 * The tests drive the app's view models directly, with no screens, each built on a bare
 * AppCompatActivity that supplies the lifecycle and context. A request is started on a view model,
 * and next waits until that view model's MutableLiveData is set again before reading the value.
 * The search test compares the formula names returned for each kind of search and each sort order.
 * The user test walks through register, login, profile edit, forgot password and social sign-in in
 * this order, because each step relies on the account made by an earlier one. The last test checks
 * news paging and the update badges.
 */
package th.co.mirilix.bgm.z_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.login.ViewModel_User;
import th.co.mirilix.bgm.newcar.ViewModel_NewCar;
import th.co.mirilix.bgm.news.ViewModel_News;
import th.co.mirilix.bgm.result.ViewModel_Result;
import th.co.mirilix.bgm.z_model.Gson_Param_Data;
import th.co.mirilix.bgm.z_model.Gson_Param_News;
import th.co.mirilix.bgm.z_model.Gson_Param_User;

/** The app's own view models, through APIService with bgm.api.url set, against the stub API server. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    /**
     * Used only to give the view models a lifecycle and a context.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        Screens.server();
        // create() brings the activity's lifecycle to the created state before any view model is
        // built on it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
    }

    /** Runs the request and waits until the live data is set again (page 2 of the news sets the same list). */
    private static <T> T next(MutableLiveData<T> live, Runnable request) {
        // A one-element array, so the observer lambda can change the count.
        int[] sets = {0};
        Observer<T> counter = value -> sets[0]++;
        live.observeForever(counter);
        // The count is read after observeForever, because LiveData hands a value it already holds
        // to a new observer at once. Counting from zero would let the wait end on that old value.
        int before = sets[0];
        request.run();
        // Sets are counted, not value changes, so the wait also ends when a request sets the same
        // list object again.
        Screens.until(() -> sets[0] > before);
        live.removeObserver(counter);
        return live.getValue();
    }

    private List<String> search(String type, java.util.function.Consumer<ViewModel_Result> request) {
        // A fresh view model for each search, so each wait watches its own live data.
        ViewModel_Result vm = new ViewModel_Result(activity.getLifecycle(), activity, type);
        List<String> names = new ArrayList<>();
        for (Gson_Param_Data d : next(vm.getResultMutableLiveData(), () -> request.accept(vm)).data) {
            names.add(d.formulaname);
        }
        return names;
    }

    @Test
    public void searchResultsFollowTheFiltersSent() {
        // Empty strings and "-" leave a filter unset; all 10 items come back.
        List<String> all = search("car", vm -> vm.mainsearchAPI("car", "", "", "-", "", "-"));
        assertEquals(10, all.size());
        // A price range of 500000 to 1000000 with body types 3 and 5 together.
        assertEquals(listOf("Arvana Hauler", "Kestrel Swift R"),
                search("car", vm -> vm.mainsearchAPI("car", "", "", "500000-1000000", "3,5", "-")));
        // An engine range with only a lower end, "3000-".
        assertEquals(listOf("Velden Coupe S"), search("car", vm -> vm.mainsearchAPI("car", "", "", "-", "", "3000-")));
        // Brand id 2 returns only the three Kestrel items.
        assertEquals(listOf("Kestrel Swift R", "Kestrel Voyager", "Kestrel Cargo"), search("car", vm -> vm.brandsearchAPI("car", "2")));
        assertEquals(listOf("Arvana Civa", "Kestrel Voyager"), search("car", vm -> vm.easysearchAPI("car", "4", "1", "")));
        // 20% down, 2% a year over 60 months: 629,000 pays 9,225 a month, 739,000 pays 10,838
        assertEquals(listOf("Arvana Hauler", "Kestrel Swift R"), search("car", vm -> vm.budgetsearchAPI("car", "10000")));
        // 30% down, 4.99% a year over 24 months: 79,900 pays 2,563 a month, 139,000 pays 4,459
        assertEquals(listOf("Ridgeback Zip 125", "Tessari Scoot 160"),
                search("motorcycle", vm -> vm.budgetsearchAPI("motorcycle", "3000")));

        // every sort order parses the answers' numbers and dates
        ViewModel_Result vm = new ViewModel_Result(activity.getLifecycle(), activity, "car");
        next(vm.getResultMutableLiveData(), () -> vm.mainsearchAPI("car", "", "", "-", "", "-"));
        // Orders 0 through 9 are each tried; every one must keep all 10 items.
        for (int order = 0; order < 10; order++) {
            assertEquals(10, vm.sortData(order).size());
        }
        assertEquals("Velden Coupe S", vm.sortData(5).get(0).formulaname);
        assertEquals("Kestrel Cargo", vm.sortData(9).get(0).formulaname);
    }

    @Test
    public void registeredUserLogsInAndAWrongPasswordDoesNot() {
        ViewModel_User vm = new ViewModel_User(activity.getLifecycle(), activity);
        MutableLiveData<Gson_Param_User> live = vm.getResultMutableLiveData();
        // nanoTime makes the address new on each run, so the first register cannot clash with an
        // account left by an earlier run.
        String email = "buyer" + System.nanoTime() + "@mail.example";
        String sid = next(live, () -> vm.genUser("", "", "", email, "", "", "abcd", "email", "", "register")).data.sid;
        assertNotNull(sid);
        // Registering the same address again gives no sid and an error.
        Gson_Param_User again = next(live, () -> vm.genUser("", "", "", email, "", "", "abcd", "email", "", "register"));
        assertNull(again.data.sid);
        assertNotNull(again.data.error);

        // The password differs from the registered "abcd" by its last letter.
        Gson_Param_User wrong = next(live, () -> vm.genUser("", "", "", email, "", "", "abce", "email", "", "login"));
        assertNull(wrong.data.sid);
        assertNotNull(wrong.data.error);
        assertEquals(sid, next(live, () -> vm.genUser("", "", "", email, "", "", "abcd", "email", "", "login")).data.sid);
        // isUserInfo stays false until updateUser below sends a birth date.
        assertTrue(vm.isLogin());
        assertFalse(vm.isUserInfo());

        next(live, () -> vm.updateUser(email, "1999-3-5"));
        assertTrue(vm.isUserInfo());
        Gson_Param_User edited = next(live, () -> vm.editProfileUser(null, "Somchai", "Dee", "male", "0812345678",
                "1 Road", "Sub", "District", "Bangkok", "10110", "TH"));
        assertEquals("Somchai Dee", edited.data.name);
        assertEquals("10110", edited.data.data.profile.postal_code);
        Gson_Param_User read = next(live, vm::viewUser);
        // The birth date sent as "1999-3-5" is read back zero-padded.
        assertEquals("1999-03-05", read.data.birthdate);
        assertEquals("0812345678", read.data.mobile);

        // Forgot password returns the sid of a known address and no sid for an unknown one.
        assertEquals(sid, next(live, () -> vm.forgotUser(email)).data.sid);
        assertNull(next(live, () -> vm.forgotUser("nobody" + System.nanoTime() + "@mail.example")).data.sid);

        // a social sign-in is created on first use and found again by its id
        String fb = next(live, () -> vm.genUser("fb" + email, "Fah", "Sai", email, "", "", "", "facebook", "", "register")).data.sid;
        assertNotEquals(sid, fb);
        assertEquals(fb, next(live, () -> vm.genUser("fb" + email, "Fah", "Sai", email, "", "", "", "facebook", "", "login")).data.sid);
    }

    @Test
    public void newsAndNewCarsComeNewestFirstAPageAtATime() {
        // the badges count the items after the default last-seen date, 2018-08-29 09:00:52
        ViewModel_News news = new ViewModel_News(activity.getLifecycle(), activity);
        Gson_Param_News first = next(news.getResultMutableLiveData(), () -> news.loadNoti("whatsnew", "1", 1));
        assertEquals(5, first.getNews().size());
        assertEquals("5002", first.getNews().get(0).getId());
        // getCountNewsUpdate returns the badge count as a string.
        assertEquals("5", news.getCountNewsUpdate(first, 1));
        Gson_Param_News both = next(news.getResultMutableLiveData(), () -> news.loadAPI("whatsnew", "1", 2));
        // the view model drops its last item before it appends page 2 (two items)
        assertEquals(6, both.getNews().size());
        // 5 - 1 + 2 = 6 items, so index 5 is page 2's last item, 5007.
        assertEquals("5007", both.getNews().get(5).getId());
        ViewModel_News documentary = new ViewModel_News(activity.getLifecycle(), activity);
        // The documentary category "3" holds three items on page 1.
        assertEquals(3, next(documentary.getResultMutableLiveData(), () -> documentary.loadNoti("documentary", "3", 1)).getNews().size());

        ViewModel_NewCar cars = new ViewModel_NewCar(activity.getLifecycle(), activity, "car");
        List<String> badge = new ArrayList<>();
        // This observer is added before the request, so it records every set; one entry in the
        // badge list means the list was set once, with a count of "5".
        cars.getResultMutableLiveData().observeForever(list -> badge.add(cars.getCountNewCarUpdate(list)));
        List<Gson_Param_Data> list = next(cars.getResultMutableLiveData(), () -> cars.getNewCars("")).data;
        assertEquals(10, list.size());
        assertEquals("Velden Coupe S", list.get(0).formulaname);
        assertEquals("Kestrel Cargo", list.get(9).formulaname);
        assertEquals(listOf("5"), badge);
    }

    private static List<String> listOf(String... names) {
        // Arrays.asList lists compare by element order with List.equals, so they match the
        // ArrayList results built by search.
        return java.util.Arrays.asList(names);
    }
}
