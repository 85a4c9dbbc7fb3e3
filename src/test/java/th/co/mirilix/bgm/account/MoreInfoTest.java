/*
 * Seeds a member without a birthdate and opens more info directly. The test then changes the
 * email, picks a birthdate through the date picker and checks that the update reaches the user
 * file and that main opens. The picker's choice goes through the three date fields before the
 * update is sent.
 */
package th.co.mirilix.bgm.account;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.getmoreinfo.Activity_GetMoreInfo;
import th.co.mirilix.bgm.main.Activity_Main;
import th.co.mirilix.bgm.z_model.Gson_Param_User;

/** Job 8: the email and the birthdate from the picker go to the member, then main. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    @Test
    public void birthdateFromThePickerUpdatesTheMemberAndOpensMain() throws Exception {
        Gson_Param_User member = Accounts.seed(Accounts.email("more"), null);
        Activity_GetMoreInfo more = Screens.open(Activity_GetMoreInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_GetMoreInfo.class));
        // The email field starts out with the email from the user file seed() wrote.
        assertEquals(member.data.email, Accounts.text(more, R.id.edtEmail));
        String email = Accounts.email("changed");
        Accounts.type(more, R.id.edtEmail, email);

        Accounts.click(more, R.id.lnDate);
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in the picker: 2 is March. It is shown as 3 and sent as 03, and
        // the day is shown without a leading zero.
        picker.updateDate(1979, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> !picker.isShowing());
        assertEquals("5", Accounts.text(more, R.id.txtDay));
        assertEquals("3", Accounts.text(more, R.id.txtMonth));
        assertEquals("1979", Accounts.text(more, R.id.txtYear));

        Accounts.click(more, R.id.btnUpdate);
        Accounts.started(more, Activity_Main.class);
        // The same sid, the new email and the zero-padded date show that the update rewrote the
        // seeded member.
        assertEquals(member.data.sid, Accounts.user().sid);
        assertEquals(email, Accounts.user().email);
        assertEquals("1979-03-05", Accounts.user().birthdate);
    }
}
