/*
 * Launches the splash the way the launcher does and checks which screen it starts for each state
 * of the user file: no file, a full member, a member without a birthdate, a file without data, and
 * a member while offline. Members come from Accounts.seed, which also writes the file the splash
 * reads.
 */
package th.co.mirilix.bgm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.getmoreinfo.Activity_GetMoreInfo;
import th.co.mirilix.bgm.login.Activity_Login;
import th.co.mirilix.bgm.main.Activity_Main;
import th.co.mirilix.bgm.splash.Activity_Splash;
import th.co.mirilix.bgm.z_model.Gson_Param_User;
import th.co.mirilix.bgm.z_util.JCache;

/** Job 1: after its animation the splash opens login, main or more info. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    private static Activity_Splash launch() {
        return Screens.open(Activity_Splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Activity_Splash.class));
    }

    @Test
    public void withoutUserOpensLogin() {
        Activity_Splash splash = launch();
        Accounts.started(splash, Activity_Login.class);
        // The splash finishes itself after starting login.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fullUserOpensMainWithTheServersAnswer() throws Exception {
        Gson_Param_User seeded = Accounts.seed(Accounts.email("splash"), "1990-05-21");
        // a file from an earlier run: the splash reads the member again
        new JCache(RuntimeEnvironment.getApplication()).saveUser(stale(seeded));
        Activity_Splash splash = launch();
        Accounts.started(splash, Activity_Main.class);
        // The file's stale name is replaced by the server's empty name. This shows main opened
        // after the member was read again, not from the saved copy.
        assertEquals(seeded.data.sid, Accounts.user().sid);
        assertEquals("", Accounts.user().name);
        assertEquals("1990-05-21", Accounts.user().birthdate);
    }

    @Test
    public void userWithoutBirthdateOpensMoreInfo() throws Exception {
        Gson_Param_User seeded = Accounts.seed(Accounts.email("splash"), null);
        Activity_Splash splash = launch();
        Accounts.started(splash, Activity_GetMoreInfo.class);
        // Without a birthdate the splash sends the member to more info, and the file's email is
        // kept.
        assertEquals(seeded.data.email, Accounts.user().email);
    }

    /** A user file without the member's data, or the server out of reach, leads to login. */
    @Test
    public void userFileWithoutDataOrNoServerOpensLogin() throws Exception {
        // An empty Gson_Param_User carries no data, so the splash goes to login.
        new JCache(RuntimeEnvironment.getApplication()).saveUser(new Gson_Param_User());
        Accounts.started(launch(), Activity_Login.class);

        Accounts.seed(Accounts.email("splash"), "1990-05-21");
        // A member with a birthdate, which opens main in the test above, still goes to login when
        // launched inside Screens.offline.
        Screens.offline(() -> Accounts.started(launch(), Activity_Login.class));
    }

    private static Gson_Param_User stale(Gson_Param_User user) {
        // Changes the given object in place, so seeded itself carries the stale name afterwards.
        // The test therefore checks against literals, not against seeded.data.name.
        user.data.name = "stale";
        return user;
    }
}
