/*
 * Checks the profile screen against a member that setUp seeds with a birthdate, and opens the
 * screen straight from the user file. update() fills the editable fields, taps update and waits
 * for the success alert. One test checks what the screen shows and what the user file holds after
 * the update. The other first goes through the storage permission and the gallery so that a
 * picture is sent with the update, then downloads it back.
 */
package th.co.mirilix.bgm.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import th.co.mirilix.bgm.R;
import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.profile.Activity_Profile;
import th.co.mirilix.bgm.z_model.Gson_Param_User;

/** Job 22: the profile shown from the user file, edited and sent, with or without a picture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Both fields are made fresh in setUp for each test; member is the server's answer, used to
     * compare the sid and the email.
     */
    private Gson_Param_User member;
    private Activity_Profile profile;

    @Before
    public void setUp() throws Exception {
        Screens.server();
        member = Accounts.seed(Accounts.email("profile"), "1990-05-21");
        profile = Screens.open(Activity_Profile.class, new Intent(RuntimeEnvironment.getApplication(), Activity_Profile.class));
    }

    private void update() {
        Accounts.type(profile, R.id.edtFirstName, "Somsak");
        Accounts.type(profile, R.id.edtLastName, "Rakdee");
        // The gender is chosen by clicking the radio button, not by typing, and is sent as female.
        Accounts.click(profile, R.id.rbFemale);
        Accounts.type(profile, R.id.edtMobile, "0812345678");
        Accounts.type(profile, R.id.edtProvince, "Bangkok");
        Accounts.type(profile, R.id.edtPostalCode, "10110");
        Accounts.click(profile, R.id.btnUpdateProfile);
        // The wait ends only on the success alert, so callers can read the user file right after
        // update() returns.
        Accounts.alert(R.string.Alert_Updated_Successful);
    }

    @Test
    public void showsTheMemberAndUpdatesIt() {
        // The screen shows the email in upper case and splits the birthdate into fields, with the
        // month keeping its leading zero.
        assertEquals(member.data.email.toUpperCase(), Accounts.text(profile, R.id.edtEmail));
        assertEquals("21", Accounts.text(profile, R.id.txtDay));
        assertEquals("05", Accounts.text(profile, R.id.txtMonth));
        assertEquals("1990", Accounts.text(profile, R.id.txtYear));
        update();
        Gson_Param_User.DataUser user = Accounts.user();
        assertEquals(member.data.sid, user.sid);
        assertEquals("Somsak Rakdee", user.name);
        assertEquals("0812345678", user.mobile);
        assertEquals("female", user.data.profile.gender);
        assertEquals("10110", user.data.profile.postal_code);
        // With no picture sent, the member's picture is an empty string rather than null.
        assertEquals("", user.picture);
        // The header shows the updated first and last names in upper case.
        assertEquals("SOMSAK RAKDEE", Accounts.text(profile, R.id.txtNameUser));
    }

    @Test
    public void pictureFromTheGalleryAfterThePermissionIsSent() throws Exception {
        // without the permission the tap asks for it, and the gallery opens once it is granted
        Accounts.click(profile, R.id.imgUser);
        // The first tap finds the permission missing and requests it with the screen's own request
        // code.
        assertEquals(Activity_Profile.Companion.getMY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE(),
                shadowOf(profile).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the permission request off the started-for-result list, so the next read returns
        // the gallery pick.
        shadowOf(profile).getNextStartedActivityForResult(); // the system's permission screen

        // The grant updates the shadow's permission state. Calling onRequestPermissionsResult by
        // hand then delivers the answer the system would give.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(Activity_Profile.Companion.getMY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE(),
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 JPEG written to the cache dir gives the pick a real file URI to read.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Files.write(file.toPath(), jpeg.toByteArray());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        update();

        String picture = Accounts.user().picture;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(picture).build()).execute()) {
            // The server must hand back exactly the bytes that were written, so the picture goes
            // up unchanged.
            assertArrayEquals(jpeg.toByteArray(), response.body().bytes());
        }
    }
}
