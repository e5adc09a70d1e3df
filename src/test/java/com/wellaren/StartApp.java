/*
 * Robolectric test that starts the ForumServer and LoginServer, opens MainActivity and waits for
 * its account card, then opens AuthActivity with two options set, printing the visible texts of
 * each screen. The servers are stopped in finally even when a step fails.
 */
package com.wellaren;

import static com.wellaren.TestSupport.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moi.news2017.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric with the stand-in servers running and prints what the forum
 * account screen and the login screen show: `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport servers = TestSupport.startServers();
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // await idles the main looper between checks, so work posted to it can run until the
            // card becomes visible or ten seconds pass.
            await(() -> main.findViewById(R.id.card_account).getVisibility() == View.VISIBLE);
            print("MainActivity (forum account)", main);

            // AuthActivity reads these extras as its options.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                    .putExtra("usernamePasswordLoginEnabled", true)
                    .putExtra("googleLoginEnabled", true);
            print("AuthActivity (login)", Robolectric.buildActivity(AuthActivity.class, intent).setup().get());
        } finally {
            servers.stopServers();
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets; with no hint the string is "[null]",
            // which is skipped.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!"[null]".equals(shown)) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                printTexts(group.getChildAt(index));
            }
        }
    }
}
