/*
 * Drives the forgot-password screen the way a user reaches it from login: open() walks the login
 * screen's links and opens the started screen, and send() types an address, taps send and waits
 * for the expected alert. One test seeds a known member first and checks that the dialog's
 * positive button closes the screen. The other feeds three bad addresses in turn to the same open
 * screen.
 */
package th.co.mirilix.bgm.account;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.forgot.Activity_Forgot;
import th.co.mirilix.bgm.login.Activity_Login;

/** Job 7: forgot password, from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgotTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    private static Activity_Forgot open() {
        Activity_Login login = LoginTest.open();
        // One tap switches login out of register mode, as LoginTest shows by the button's label;
        // the forgot link is then tapped on that same screen.
        Accounts.click(login, R.id.txtRegister);
        Accounts.click(login, R.id.txtForgot);
        return Screens.open(Activity_Forgot.class, Accounts.started(login, Activity_Forgot.class));
    }

    private static void send(Activity_Forgot forgot, String email, int alert) {
        Accounts.type(forgot, R.id.edtEmail, email);
        Accounts.click(forgot, R.id.btnLogin);
        Accounts.alert(alert);
    }

    @Test
    public void knownEmailGetsTheNoticeAndClosingItLeaves() throws Exception {
        String email = Accounts.email("forgot");
        Accounts.seed(email, null);
        Activity_Forgot forgot = open();
        send(forgot, email, R.string.Alert_Get_New_Password);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(forgot::isFinishing);
    }

    @Test
    public void emptyBadAndUnknownEmailsAlert() {
        Activity_Forgot forgot = open();
        // An address of spaces only counts as empty. Each alert is awaited before the next address
        // goes in.
        send(forgot, "  ", R.string.Alert_Empty_Email);
        send(forgot, "someone@", R.string.Alert_Validate_Email);
        send(forgot, Accounts.email("unknown"), R.string.Alert_NotFound_Email);
        // The test ends once no progress dialog is left showing after the unknown address is
        // answered.
        Screens.until(() -> !forgot.getProgressDialog().isShowing());
    }
}
