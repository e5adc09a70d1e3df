/*
 * Test helper: starting the servers reads the URLs from the running ApplicationContext's settings,
 * so they listen where the app will call. await drives Robolectric's main looper while real
 * background threads work, and cardTexts and clickRow walk a card's direct children, each either a
 * header holding card_header_title or a row holding row_label and row_value.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moi.news2017.R;
import com.wellaren.context.ApplicationContext;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ForumServer;
import server.LoginServer;

/**
 * Starts the stand-in servers of stubs/ where the app's settings point, waits for background
 * work, and reads and clicks the cards.
 */
public final class TestSupport {
    private final ForumServer forumServer;
    private final LoginServer loginServer = new LoginServer();

    private TestSupport() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // The data file path is relative to the test's working directory.
        forumServer = new ForumServer("stubs/forum-data.json");
        forumServer.start(app.appSettings.forumServerUrl);
        loginServer.start(app.appSettings.loginServiceUrl);
    }

    public static TestSupport startServers() throws Exception {
        return new TestSupport();
    }

    public void stopServers() {
        forumServer.stop();
        loginServer.stop();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets posted results run before each check; background threads keep
            // running during the 5 ms sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true on the
            // last pass still passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /**
     * The card's header title, then each row's label and value ("label=value", or just the label
     * when the value is empty).
     */
    public static List<String> cardTexts(View card) {
        List<String> texts = new ArrayList<>();
        ViewGroup group = (ViewGroup) card;
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            TextView title = child.findViewById(R.id.card_header_title);
            if (title != null) {
                texts.add(title.getText().toString());
            } else {
                // A child without the header title must be a row; one lacking row_value makes this
                // throw NullPointerException.
                String value = ((TextView) child.findViewById(R.id.row_value)).getText().toString();
                String label = ((TextView) child.findViewById(R.id.row_label)).getText().toString();
                // Example: label Posts with value 120 gives "Posts=120"; with an empty value just
                // "Posts".
                texts.add(value.isEmpty() ? label : label + "=" + value);
            }
        }
        return texts;
    }

    public static void clickRow(View card, String label) {
        ViewGroup group = (ViewGroup) card;
        for (int index = 0; index < group.getChildCount(); index++) {
            TextView rowLabel = group.getChildAt(index).findViewById(R.id.row_label);
            if (rowLabel != null && rowLabel.getText().toString().equals(label)) {
                // The click goes to the whole row view, not its label, and only the first matching
                // row is clicked.
                group.getChildAt(index).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }
}
