package com.neusoft.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account job tests: typing, the screen the app started, the dialog it shows. */
public final class Screens {

    private Screens() {
    }

    /** Types the text character by character, as a user would (the phone fields' watchers reformat it). */
    public static void type(EditText edit, String text) {
        edit.requestFocus();
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent started() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits with a peek so the intent stays queued; the next line takes it.
        Wait.until("an activity to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds, creates and resumes the activity the app started. */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = started();
        // The intent is already taken when this throws, so the next call will not see it again.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the newest dialog on screen (loading dialogs aside) shows this message. */
    public static void dialogShows(String message) throws Exception {
        // dialogMessage() may give null, so the call is on the known message.
        Wait.until("a dialog saying " + message, () -> message.equals(dialogMessage()));
    }

    /** Waits until the newest toast says this. */
    public static void toastShows(String message) throws Exception {
        Wait.until("a toast saying " + message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A loading dialog counts as no dialog, so the wait goes on until a message dialog becomes
        // the newest.
        if (d == null || !d.isShowing() || d instanceof ProgressDialog) {
            return null;
        }
        // Dialogs with their own layout have no android.R.id.message, so they never match.
        TextView text = (TextView) d.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
