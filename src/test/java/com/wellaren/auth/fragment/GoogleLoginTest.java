package com.wellaren.auth.fragment;

import static com.wellaren.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.moi.news2017.R;
import com.wellaren.TestSupport;
import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private static final String SCOPE = "audience:server:client_id:YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    private TestSupport servers;
    private ApplicationContext app;
    private ActivityController<AuthActivity> controller;
    private AuthActivity activity;

    @Before
    public void startServers() throws Exception {
        servers = TestSupport.startServers();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServers() {
        // The activity is destroyed before the servers stop; controller is set only by
        // clickGoogle, which every test calls.
        controller.destroy();
        servers.stopServers();
    }

    private void addAccount(String token) {
        Account account = new Account("ann@example.com", "com.google");
        AccountManager accountManager = AccountManager.get(app);
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, SCOPE, token);
    }

    private void clickGoogle() {
        Intent intent = new Intent(app, AuthActivity.class).putExtra("googleLoginEnabled", true);
        controller = Robolectric.buildActivity(AuthActivity.class, intent).setup();
        activity = controller.get();
        activity.findViewById(R.id.google_login).performClick();
    }

    @Test
    public void acceptedTokenStoresSessionAndFinishes() throws Exception {
        addAccount("token-1");
        clickGoogle();
        await(activity::isFinishing);

        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        assertNotNull(app.loginManager.session);
    }

    @Test
    public void refusedLoginToastsFailed() throws Exception {
        addAccount("");
        clickGoogle();
        await(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertEquals(null, app.loginManager.session);
    }

    @Test
    public void noAccountStartsResolutionAndItsCancelClearsTheRequest() throws Exception {
        clickGoogle();
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        assertEquals(0, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        LoginFragment fragment = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.signInRequested);

        // Delivering a cancel for request 0 is expected to clear signInRequested on the same
        // fragment.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);

        assertFalse(fragment.signInRequested);
    }
}
