package th.co.mirilix.bgm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import bgmstub.Start;

/** What the screen tests share: the stub API server, the main looper and the started activities. */
public final class Screens {

    private Screens() {
    }

    /** Starts the app's process as the start does: the stub API server (bgm.api.url) and the manifest's providers. */
    public static void server() {
        try {
            Start.startProcess();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a step with the API out of reach (a closed port on this machine), then points it back at the stub server. */
    public static <T> T offline(Supplier<T> step) {
        System.setProperty("bgm.api.url", "http://127.0.0.1:1");
        try {
            return step.get();
        } finally {
            server();
        }
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes an activity with the intent the app itself sends. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, asserted to be of the given type, opened in turn. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return open(type, next);
    }

    /** The text of the alert shown last (Util.alert and the app's own dialogs put it in txtDetail). */
    public static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView detail = dialog.findViewById(R.id.txtDetail);
        return detail == null ? null : detail.getText().toString();
    }
}
