/*
 * Tests the forum account screen that MainActivity hosts. It checks which rows the account and
 * forum cards show to a guest or a signed-in user, the theme's title colour and avatar, and which
 * activities the row clicks, the refresh item and the search view start. launch stores a user name
 * and password for forum session 1 in the preferences before building the activity, then waits for
 * the account card to show. The TestSupport servers answer the sign-in: the tests expect
 * "alice"/"wonderland" and "bob"/"builder" to be accepted and "alice"/"wrong" to be refused.
 */
package com.wellaren.forum.account;

import static com.wellaren.TestSupport.await;
import static com.wellaren.TestSupport.cardTexts;
import static com.wellaren.TestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.moi.news2017.R;
import com.wellaren.TestSupport;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
    private TestSupport servers;
    private ApplicationContext app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServers() throws Exception {
        servers = TestSupport.startServers();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServers() {
        controller.destroy();
        servers.stopServers();
    }

    private void launch(String userName, String password) throws InterruptedException {
        // The credentials are written before the activity exists, so the first load already reads
        // them; null for both leaves the user a guest.
        ForumSession session = app.forumSessionStore.getForumSession(1);
        app.forumPreferences.setForumUserName(session, userName);
        app.forumPreferences.setForumPassword(session, password);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waiting for the card to show gives the asynchronous load time to finish before any rows
        // are read.
        await(() -> accountCard().getVisibility() == View.VISIBLE);
    }

    private View accountCard() {
        return activity.findViewById(R.id.card_account);
    }

    private View forumCard() {
        return activity.findViewById(R.id.card_forum);
    }

    private ForumAccountFragment fragment() {
        // The account fragment is expected to be the activity's content fragment, not one inside a
        // container view.
        return (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void guestWithWrongStoredPasswordSeesGuestRowsAndLightTheme() throws Exception {
        launch("alice", "wrong");

        // A refused stored password gives the same guest rows as having no credentials at all.
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), cardTexts(accountCard()));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), cardTexts(forumCard()));
        View avatar = accountCard().findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_light, shadowOf(((android.widget.ImageView) avatar).getDrawable()).getCreatedFromResId());
        // The light theme is the default: title text #212121 and the light avatar.
        assertEquals(Color.parseColor("#212121"), ((TextView) accountCard().findViewById(R.id.card_header_title)).getCurrentTextColor());
        assertFalse(fragment().searchMenuItem.isVisible());
    }

    @Test
    public void storedCredentialsSignInWithDarkTheme() throws Exception {
        // Changed on the shared config before launch, so the screen is built in the dark theme,
        // with a white title and the dark avatar.
        app.configManager.config.PrimaryBgColor = "DARK";
        launch("alice", "wonderland");

        assertEquals(Arrays.asList("alice", "Messages", "Profile", "Sign out"), cardTexts(accountCard()));
        assertEquals(Color.WHITE, ((TextView) accountCard().findViewById(R.id.card_header_title)).getCurrentTextColor());
        assertEquals(R.drawable.default_avatar_dark, shadowOf(((android.widget.ImageView) accountCard().findViewById(R.id.card_header_ico)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowClicksStartTheirActivities() throws Exception {
        launch(null, null);

        clickRow(accountCard(), "Sign in");
        assertStarted(shadowOf(activity).getNextStartedActivityForResult().intent, ForumSignInActivity.class);
        clickRow(accountCard(), "Sign up");
        org.robolectric.shadows.ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        // Sign in and Sign up are started for a result, Sign up with request code 7, while
        // Statistics is started through the application context, so that intent is read from the
        // app's shadow and not the activity's.
        assertEquals(7, signUp.requestCode);
        assertStarted(signUp.intent, ForumSignUpActivity.class);
        clickRow(forumCard(), "Statistics");
        assertStarted(shadowOf(app).getNextStartedActivity(), ForumStatisticsActivity.class);
    }

    @Test
    public void signedInRowsStartProfile() throws Exception {
        launch("bob", "builder");

        clickRow(accountCard(), "Profile");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertStarted(profile, ForumProfileActivity.class);
        assertEquals("bob", profile.getStringExtra("ARG_USER_NAME"));
        // 2 is the user id the test server is expected to give bob.
        assertEquals(2L, profile.getLongExtra("ARG_USER_ID", 0));
    }

    @Test
    public void signOutClearsCredentialsAndShowsGuestRows() throws Exception {
        launch("alice", "wonderland");

        clickRow(accountCard(), "Sign out");
        // Sign out is confirmed through the positive button of the alert dialog it opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> cardTexts(accountCard()).get(0).equals("Account"));

        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), cardTexts(accountCard()));
        ForumSession session = app.forumSessionStore.getForumSession(1);
        assertNull(app.forumPreferences.getForumUserName(session));
        // Signing out is expected to clear both stored user names and to reset the online count in
        // the statistics to 0.
        assertNull(app.forumSessionStore.userName);
        assertEquals(Long.valueOf(0), app.forumSessionStore.getStatistics(1).data.totalOnline);
    }

    @Test
    public void refreshItemAndResult111Reload() throws Exception {
        launch(null, null);
        ForumSession session = app.forumSessionStore.getForumSession(1);

        // Credentials stored after launch are picked up by the reload that the refresh menu item
        // starts.
        app.forumPreferences.setForumUserName(session, "bob");
        app.forumPreferences.setForumPassword(session, "builder");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        await(() -> cardTexts(accountCard()).get(0).equals("bob"));

        // With session.user cleared and new credentials set straight in the session store,
        // delivering request code 111 (result code 0) to the fragment is expected to reload as
        // "carol".
        session.user = null;
        app.forumSessionStore.setCredentials("carol", "christmas");
        fragment().onActivityResult(111, 0, null);
        await(() -> cardTexts(accountCard()).get(0).equals("carol"));
    }

    @Test
    public void searchShowsForSignedInUserAndStartsSearch() throws Exception {
        launch("alice", "wonderland");
        // searchMenuItem can still be null right after launch, so the wait checks for null before
        // calling isVisible.
        await(() -> fragment().searchMenuItem != null && fragment().searchMenuItem.isVisible());

        ((SearchView) fragment().searchMenuItem.getActionView()).setQuery("rules", true);

        // Submitting the query with setQuery(..., true) is expected to start the search activity
        // at once, with the query as an extra.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertStarted(search, ForumSearchActivity.class);
        assertEquals("rules", search.getStringExtra("ARG_SEARCH_QUERY"));
    }

    /**
     * Every forum activity is expected to carry module id 1, the forum session that launch used.
     */
    private static void assertStarted(Intent intent, Class<?> activityClass) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
    }
}
