/*
 * Robolectric tests of the main screen and the entries in its drawer header. Each test opens
 * Activity_Main through main(), reaches header views through menu(), and checks the intents
 * started, toasts, dialogs and texts. Sign-in state is set by saving a user in JCache before the
 * screen opens. Favourite and compare counts are changed through a ViewModel_Result and then
 * picked up by pausing and resuming the same controller. main and menu are package-visible statics
 * so that NewCarNewsTest reuses them.
 */
package th.co.mirilix.bgm.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.about.Activity_About;
import th.co.mirilix.bgm.compare.Activity_Compare;
import th.co.mirilix.bgm.favorite.Activity_Favorites;
import th.co.mirilix.bgm.login.Activity_Login;
import th.co.mirilix.bgm.main.Activity_Main;
import th.co.mirilix.bgm.profile.Activity_Profile;
import th.co.mirilix.bgm.result.ViewModel_Result;
import th.co.mirilix.bgm.search.Activity_Search;
import th.co.mirilix.bgm.z_model.Gson_Param_Data;
import th.co.mirilix.bgm.z_model.Gson_Param_User;
import th.co.mirilix.bgm.z_util.JCache;

/** Jobs 9 and 10: the home screen and its slide menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.server();
    }

    static Activity_Main main() {
        // Opens through Screens.open with an explicit intent on the application context, so it
        // needs no test instance.
        return Screens.open(Activity_Main.class, new Intent(RuntimeEnvironment.getApplication(), Activity_Main.class));
    }

    /** A view of the menu's header. */
    static <T extends View> T menu(Activity_Main main, int id) {
        // The drawer's entries live in the NavigationView's first header view rather than its
        // menu, so lookups go through getHeaderView(0).
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private void signIn() {
        // Saves a user whose logged entry has an sid and an email straight into the cache; call it
        // before main(), as the screen reads sign-in state when it opens.
        new JCache(app).saveUser(new Gson().fromJson("{\"logged\":{\"sid\":\"m1\",\"email\":\"a@b.example\"}}",
                Gson_Param_User.class));
    }

    private static void touch(View v) {
        // Checks press feedback: alpha drops to 0.5 while the finger is down and returns to 1 on
        // lift. The tests expect the search to open only after this lift.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(0.5f, v.getAlpha(), 0f);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1f, v.getAlpha(), 0f);
    }

    private static String category(Intent intent) {
        // The category extra is keyed by a string resource, so the key is resolved before lookup.
        return intent.getStringExtra(RuntimeEnvironment.getApplication().getString(R.string.EXTRA_CATEGORY_TYPE));
    }

    /** Job 9: the car and the motorcycle open search for their category, when the finger lifts. */
    @Test
    public void homeOpensCarAndMotorcycleSearch() {
        Activity_Main main = main();
        assertEquals("Buyer's Guide", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

        touch(main.findViewById(R.id.imgBike));
        // The bike intent is only inspected, while the car one below is followed to a live
        // Activity_Search.
        Intent bike = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Search.class.getName(), bike.getComponent().getClassName());
        assertEquals("motorcycle", category(bike));

        touch(main.findViewById(R.id.imgCar));
        Activity_Search search = Screens.follow(main, Activity_Search.class);
        assertEquals("car", category(search.getIntent()));
    }

    /** Job 9: Back asks first; No stays, Yes leaves. */
    @Test
    public void backAsksToExit() {
        Activity_Main main = main();
        main.onBackPressed();
        assertEquals("Do you want to exit?", Screens.alertText());
        // The exit prompt is a support-library AlertDialog, unlike the logout prompt, which is the
        // platform AlertDialog.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Polls until the dialog has closed, then checks that No left the activity running.
        Screens.until(() -> !ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes finishes the activity; the test passes once isFinishing turns true.
        Screens.until(main::isFinishing);
    }

    /** Job 10: favourites of a category: a toast while empty, the count on return, then the list. */
    @Test
    public void menuFavourites() {
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class,
                new Intent(app, Activity_Main.class)).setup();
        Activity_Main main = controller.get();
        View types = menu(main, R.id.lnTypeFav);
        // The type rows start GONE and expand when the favourites entry is tapped.
        assertEquals(View.GONE, types.getVisibility());
        menu(main, R.id.txtFavorite).performClick();
        assertEquals(View.VISIBLE, types.getVisibility());

        TextView car = menu(main, R.id.txtCarFav);
        car.performClick();
        assertEquals(app.getString(R.string.TOAST_FAVORITE), ShadowToast.getTextOfLatestToast());
        // There are no car favourites yet, so the tap gives a toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Adds a car favourite through a fresh view model bound to the main activity, as another
        // screen would.
        new ViewModel_Result(main.getLifecycle(), main, "car").addFavorite(new Gson().fromJson(
                "{\"id\":\"101\",\"formulaname\":\"Arvana Civa\",\"brand\":\"Arvana\"}", Gson_Param_Data.class));
        // Counts refresh on resume, so after the pause and resume the car label reads CAR (1),
        // while motorcycle, with none, shows no count.
        controller.pause().resume();
        assertEquals("CAR (1)", car.getText().toString());
        assertEquals("MOTORCYCLE", ((TextView) menu(main, R.id.txtMotorCycleFav)).getText().toString());
        car.performClick();
        assertEquals("car", category(Screens.follow(main, Activity_Favorites.class).getIntent()));
    }

    /** Job 10: compare needs two of a category; one only shows the toast. */
    @Test
    public void menuCompare() {
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class,
                new Intent(app, Activity_Main.class)).setup();
        Activity_Main main = controller.get();
        menu(main, R.id.txtComapre).performClick();
        assertEquals(View.VISIBLE, menu(main, R.id.lnTypeCom).getVisibility());

        ViewModel_Result moto = new ViewModel_Result(main.getLifecycle(), main, "motorcycle");
        moto.addCompare(new Gson().fromJson("{\"id\":\"1101\"}", Gson_Param_Data.class));
        controller.pause().resume();
        TextView bikes = menu(main, R.id.txtMotorCycleCom);
        // One motorcycle in compare shows as (1), yet the tap only toasts, since compare needs two
        // of a category.
        assertEquals("MOTORCYCLE (1)", bikes.getText().toString());
        bikes.performClick();
        assertEquals(app.getString(R.string.TOAST_COMPARE), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The second item is added without a pause and resume, and the next click already opens
        // Activity_Compare, so the click reads the current list.
        moto.addCompare(new Gson().fromJson("{\"id\":\"1102\"}", Gson_Param_Data.class));
        bikes.performClick();
        Intent compare = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Compare.class.getName(), compare.getComponent().getClassName());
        assertEquals("motorcycle", category(compare));
        // The compare type is VALUE_COMPARE here, whereas the detail screen's sub-model compare
        // sends VALUE_SUBMODEL.
        assertEquals(app.getString(R.string.VALUE_COMPARE),
                compare.getStringExtra(app.getString(R.string.EXTRA_COMPARE_TYPE)));
    }

    /** Job 10: a signed-in user gets the profile entry; with no user the register entry leads to login. */
    @Test
    public void menuProfileOrRegister() {
        Activity_Main guest = main();
        // As a guest, the edit-user entry is hidden, and register finishes main and starts
        // Activity_Login.
        assertEquals(View.GONE, menu(guest, R.id.lnEditUser).getVisibility());
        menu(guest, R.id.lnRegister).performClick();
        assertTrue(guest.isFinishing());
        assertEquals(Activity_Login.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        signIn();
        // A fresh main opened after the user is saved swaps the entries: register is hidden and
        // edit-user leads to the profile.
        Activity_Main main = main();
        assertEquals(View.GONE, menu(main, R.id.lnRegister).getVisibility());
        menu(main, R.id.txtEditUser).performClick();
        assertEquals(Activity_Profile.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 10: about shows the app's name and the version the package declares; Up closes it. */
    @Test
    public void menuAbout() {
        Activity_Main main = main();
        menu(main, R.id.txtAbout).performClick();
        Activity_About about = Screens.follow(main, Activity_About.class);
        assertEquals("Buyer's Guide", ((TextView) about.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        // Up is delivered as the android.R.id.home menu item, and it finishes the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    /** Job 10: logout, once confirmed, clears the user and signs out of Facebook, Google and Firebase. */
    @Test
    public void logoutSignsOutEverywhere() {
        signIn();
        // Sets a current Facebook token, using the app id from resources, so the logout can be
        // seen clearing it.
        AccessToken.setCurrentAccessToken(new AccessToken("token", app.getString(R.string.facebook_app_id), "u1",
                null, null, null, null, null, null));
        // Stores a default Google account, so GoogleSignIn reports a last signed-in account.
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(),
                GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Builds a three-part token whose middle part is base64url JSON claims with subject g1;
        // the Google credential built from it signs a user into Firebase.
        String claims = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"sub\":\"g1\"}".getBytes(StandardCharsets.UTF_8));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("h." + claims + ".s", null));
        // Preconditions: both Google and Firebase report a signed-in user before the logout.
        assertNotNull(GoogleSignIn.getLastSignedInAccount(app));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        Activity_Main main = main();
        menu(main, R.id.txtLogout).performClick();
        assertEquals(app.getString(R.string.Alert_Logout), Screens.alertText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the Screens helper one pass with a condition that is already true before the
        // sign-out state is read.
        Screens.until(() -> true);

        assertNull(new JCache(app).loadUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // After signing out everywhere, main finishes and the login screen is the one started.
        assertTrue(main.isFinishing());
        Screens.follow(main, Activity_Login.class);
    }
}
