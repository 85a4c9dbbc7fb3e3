/*
 * Exercises the login screen in its register and login modes, the Facebook and Google sign-ins,
 * skip, and the form's checks, against the server started in setUp. Each test opens the screen
 * through open(), then either fills it through submit() or feeds it the results the shadow
 * activity hands back. It then waits with Accounts.started for the next screen and checks the
 * member the app wrote to the user file. In these tests registration and both social sign-ins lead
 * to more info, while a member with a birthdate, and skip, lead to main.
 */
package th.co.mirilix.bgm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.getmoreinfo.Activity_GetMoreInfo;
import th.co.mirilix.bgm.login.Activity_Login;
import th.co.mirilix.bgm.main.Activity_Main;
import th.co.mirilix.bgm.z_model.Gson_Param_User;
import th.co.mirilix.bgm.z_util.JCache;

/** Jobs 2 to 6: register, email login, Facebook, Google and skip, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** The login screen as the splash opens it (register mode). */
    static Activity_Login open() {
        return Screens.open(Activity_Login.class, new Intent(RuntimeEnvironment.getApplication(), Activity_Login.class));
    }

    /**
     * Fills all three fields even in login mode, which lets a test show that the confirmation is
     * ignored there, then taps the main button.
     */
    private static void submit(Activity_Login login, String email, String password, String confirm) {
        Accounts.type(login, R.id.edtEmail, email);
        Accounts.type(login, R.id.edtPassword, password);
        Accounts.type(login, R.id.edtConfirmPassword, confirm);
        Accounts.click(login, R.id.btnLogin);
    }

    @Test
    public void registerOpensMoreInfoWithTheNewMember() {
        Activity_Login login = open();
        String email = Accounts.email("register");
        submit(login, email, "Secret9", "Secret9");
        Activity_GetMoreInfo more = Screens.open(Activity_GetMoreInfo.class, Accounts.started(login, Activity_GetMoreInfo.class));
        // Registration leaves the member's sid and the typed email in the user file, and more info
        // shows that email.
        assertNotNull(Accounts.user().sid);
        assertEquals(email, Accounts.user().email);
        assertEquals(email, Accounts.text(more, R.id.edtEmail));
    }

    @Test
    public void emailLoginOpensMainWithTheMember() throws Exception {
        String email = Accounts.email("login");
        Gson_Param_User member = Accounts.seed(email, "1985-12-01");
        // Drops the file seed() wrote, so the sid checked below can only come from this login.
        new JCache(RuntimeEnvironment.getApplication()).clearUser();
        Activity_Login login = open();
        Accounts.click(login, R.id.txtRegister);
        assertEquals(Accounts.s(R.string.Button_Login), Accounts.text(login, R.id.btnLogin));
        // An empty confirmation is accepted in login mode. The seeded birthdate sends the member
        // to main rather than to more info.
        submit(login, email, Accounts.PASSWORD, "");
        Accounts.started(login, Activity_Main.class);
        assertEquals(member.data.sid, Accounts.user().sid);
        assertEquals("1985-12-01", Accounts.user().birthdate);
    }

    @Test
    public void facebookLoginStartsTheSdkAndSignsInWithItsProfile() throws Exception {
        Activity_Login login = open();
        Accounts.click(login, R.id.frameFB);
        IntentForResult start = startedForResult(login);
        assertEquals("com.facebook.FacebookActivity", start.intent.getComponent().getClassName());
        // The SDK's login request travels as a parcelable inside a bundle extra.
        Parcelable request = start.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Skips the first string the request writes, so the next read is its permission list.
        parcel.readString();
        assertEquals(Arrays.asList("public_profile", "email"), parcel.createStringArrayList());

        // cancelled in Facebook's screen: the SDK answers RESULT_CANCELED and the dialog closes
        shadowOf(login).receiveResult(start.intent, Activity.RESULT_CANCELED, new Intent());
        // The cancel must hide the progress dialog without finishing the screen.
        Screens.until(() -> !login.getProgressDialog().isShowing());
        assertFalse(login.isFinishing());

        // signed in: the Graph "me" answer, as the SDK hands it to the view model
        Accounts.click(login, R.id.frameFB);
        startedForResult(login);
        // A fresh id on each run keeps this profile apart from the members made by other tests,
        // since the server keeps its members for the whole run.
        String id = "fb" + System.nanoTime();
        JSONObject me = new JSONObject().put("id", id).put("email", id + "@example.com").put("first_name", "Somchai")
                .put("last_name", "Jaidee").put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://pic.example/" + id)));
        // getFacebookData turns the Graph answer into a bundle. Setting that bundle on the live
        // data starts the sign-in with this profile.
        Bundle profile = login.getJLoginFacebook().getFacebookData(me);
        login.getJLoginFacebook().getFacebookMutableLiveData().setValue(profile);
        Accounts.started(login, Activity_GetMoreInfo.class);
        assertEquals(id + "@example.com", Accounts.user().email);
        // The name is the first and last names joined by one space, and the picture is the URL
        // found under picture.data.url.
        assertEquals("Somchai Jaidee", Accounts.user().name);
        assertEquals("https://pic.example/" + id, Accounts.user().picture);
    }

    @Test
    public void googleLoginSignsInWithTheAccountsToken() throws Exception {
        Activity_Login login = open();
        Accounts.click(login, R.id.frameGmail);
        IntentForResult start = startedForResult(login);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", start.intent.getComponent().getClassName());
        assertEquals(9001, start.requestCode);

        // cancelled with no result intent: the dialog closes and the screen stays
        shadowOf(login).receiveResult(start.intent, Activity.RESULT_CANCELED, null);
        // A cancel that comes with a null result intent closes the dialog the same way, and the
        // screen stays.
        Screens.until(() -> !login.getProgressDialog().isShowing());
        assertFalse(login.isFinishing());
        Accounts.click(login, R.id.frameGmail);
        // A second tap starts a new sign-in, whose intent receives the successful result below.
        start = startedForResult(login);

        // what Google's sign-in screen hands back: the account, with its ID token, and the status
        String sub = "g" + System.nanoTime();
        JSONObject claims = new JSONObject().put("sub", sub).put("email", sub + "@example.com").put("name", "Malee Sukjai")
                .put("picture", "https://photos.example/" + sub);
        // The ID token is three dot-joined parts: a header, the claims above and a fixed last
        // part. The first two are base64url-encoded through jwt().
        String token = jwt(new JSONObject().put("alg", "RS256")) + "." + jwt(claims) + ".c2ln";
        // The account is built from a JSON string holding the token, the email, the display name,
        // an expiry 3600 seconds (one hour) past the current epoch second, and the granted scopes.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", sub).put("tokenId", token)
                .put("email", sub + "@example.com").put("displayName", "Malee Sukjai")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", sub).put("grantedScopes", new org.json.JSONArray().put("email").put("profile"))
                .toString());
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(start.intent, Activity.RESULT_OK, data);
        Accounts.started(login, Activity_GetMoreInfo.class);
        // Firebase's current user takes the token's sub as its uid. The user file gets the email,
        // name and picture from the claims.
        assertEquals(sub, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(sub + "@example.com", Accounts.user().email);
        assertEquals("Malee Sukjai", Accounts.user().name);
        assertEquals("https://photos.example/" + sub, Accounts.user().picture);
    }

    /** The activity started for a result, taken off both of the shadow's lists. */
    private static IntentForResult startedForResult(Activity_Login login) {
        // Robolectric's shadow records a startActivityForResult call both in its started
        // activities and in its started-for-result list. Draining the plain list as well keeps a
        // later Accounts.started from seeing this intent.
        shadowOf(login).getNextStartedActivity();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    private static String jwt(JSONObject part) {
        // URL_SAFE together with NO_PADDING and NO_WRAP gives the base64url form, with no trailing
        // '=' and no line breaks.
        return Base64.encodeToString(part.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Test
    public void skipOpensMain() {
        Activity_Login login = open();
        Accounts.click(login, R.id.txtSkip);
        Accounts.started(login, Activity_Main.class);
        // Skipping writes no user file.
        assertNull(Accounts.user());
    }

    @Test
    public void checksAlertTheFirstBrokenRuleAndLoginModeAsksNoConfirmation() throws Exception {
        Activity_Login login = open();
        // Each row is an email, a password, a confirmation and the alert expected. Each row passes
        // the checks that the rows above it fail, which pins the order of checks: empty email,
        // email format, empty password, length, empty confirmation, mismatch. The padded " abc "
        // fails the length rule while "abcd" passes it, so the surrounding spaces don't count
        // toward the minimum.
        Object[][] cases = {
                {"", "", "", R.string.Alert_Empty_Email},
                {"no-at-sign.example.com", "abcd", "abcd", R.string.Alert_Validate_Email},
                {"a@example.com", "", "", R.string.Alert_Empty_Password},
                {"a@example.com", " abc ", "abc", R.string.Alert_Min_Charater_Password},
                {"a@example.com", "abcd", "", R.string.Alert_Empty_ConfirmPassword},
                {"a@example.com", "abcd", "abce", R.string.Alert_Mismatch_ConfirmPassword},
        };
        for (Object[] c : cases) {
            submit(login, (String) c[0], (String) c[1], (String) c[2]);
            Accounts.alert((Integer) c[3]);
            // no request went, so no progress dialog stays over the alert
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        }
        // None of the failed checks opened another screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        // login mode asks no confirmation
        String email = Accounts.email("mode");
        Accounts.seed(email, "1990-01-01");
        // The same screen, now switched to login mode, takes a mismatched confirmation and still
        // signs in.
        Accounts.click(login, R.id.txtRegister);
        submit(login, email, Accounts.PASSWORD, "other");
        Accounts.started(login, Activity_Main.class);
    }
}
