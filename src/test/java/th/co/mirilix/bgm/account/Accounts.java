package th.co.mirilix.bgm.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

import th.co.mirilix.bgm.Screens;
import th.co.mirilix.bgm.z_model.Gson_Param_User;
import th.co.mirilix.bgm.z_util.JCache;

/** What the account tests share: members made at the stub API, the user file, the screens' fields. */
final class Accounts {

    /** In mixed case: the app sends the password as typed. */
    static final String PASSWORD = "Pass1234";
    private static int count;

    private Accounts() {
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** An address no other test uses (the stub server keeps its members for the whole run). */
    static String email(String name) {
        return name + (++count) + "." + System.nanoTime() + "@example.com";
    }

    /**
     * Registers a member at the API with PASSWORD, gives it the birthdate when there is one, and keeps
     * the server's answer in the user file, as the app does after a sign-in.
     */
    static Gson_Param_User seed(String email, String birthdate) throws IOException {
        Screens.server();
        Gson_Param_User user = post("section", "member", "ac", "register", "type", "email", "email", email,
                "psw", PASSWORD);
        if (birthdate != null) {
            user = post("section", "member", "ac", "update", "sid", user.data.sid, "birthdate", birthdate);
        }
        new JCache(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    private static Gson_Param_User post(String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("bgm.api.url") + "/api/").post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), Gson_Param_User.class);
        }
    }

    /** The user file as the app reads it. */
    static Gson_Param_User.DataUser user() {
        Gson_Param_User user = new JCache(RuntimeEnvironment.getApplication()).loadUser();
        return user == null ? null : user.data;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.until(() -> true);
    }

    /** Waits for the next activity the given one starts and asserts its class; returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Screens.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the alert with the given text. */
    static void alert(int id) {
        Screens.until(() -> s(id).equals(Screens.alertText()));
    }
}
