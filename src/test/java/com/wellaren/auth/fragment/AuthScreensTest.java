/*
 * Drives AuthActivity under Robolectric through its login, signup and login-help screens, with the
 * options those screens read passed as intent extras. Each test builds the activity from a Bundle
 * through launch, which always turns username/password login on. It then finds views through view,
 * which first idles the main looper so that fragment changes posted by earlier clicks have taken
 * effect. Validation is checked through the text of the latest toast, one missing field at a time,
 * so the order of the type and click calls matters. The login-help test also needs the TestSupport
 * servers running, and it awaits its toasts because those replies arrive after the click.
 */
package com.wellaren.auth.fragment;

import static com.wellaren.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.moi.news2017.R;
import com.wellaren.TestSupport;
import com.wellaren.activity.auth.AuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthScreensTest {
    private ActivityController<AuthActivity> controller;
    private AuthActivity activity;

    private void launch(Bundle options) {
        // Set on every launch, so tests that pass an empty Bundle still get the login form; any
        // value the caller put under this key is overwritten.
        options.putBoolean("usernamePasswordLoginEnabled", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtras(options);
        // setup() takes the activity through create, start and resume, so its first fragment is
        // attached before any view is looked up.
        controller = Robolectric.buildActivity(AuthActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    private <T extends View> T view(int id) {
        // Idling the main looper first runs anything posted by earlier clicks, such as the switch
        // to the signup screen, so the id is found in the layout now showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Only the newest toast is compared, and no looper is idled after the click, so the toast must
     * be shown within performClick itself.
     */
    private void clickExpectingToast(int id, String toast) {
        view(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenShowsWhatTheOptionsConfigure() {
        Bundle options = new Bundle();
        options.putInt("appLogo", R.drawable.default_avatar_light);
        options.putBoolean("emailAsUsername", true);
        options.putCharSequence("loginButtonText", "Enter");
        options.putBoolean("googleLoginEnabled", true);
        options.putBoolean("facebookLoginEnabled", true);
        options.putBoolean("twitterLoginEnabled", true);
        launch(options);

        // The logo is checked by the resource id its drawable was created from, which the
        // Robolectric shadow records.
        assertEquals(R.drawable.default_avatar_light, shadowOf(((ImageView) view(R.id.app_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(R.id.auth_login).getVisibility());
        // emailAsUsername is expected to change both the hint and the keyboard type of the
        // username field.
        assertEquals("Email", ((EditText) view(R.id.login_username_input)).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((EditText) view(R.id.login_username_input)).getInputType());
        assertEquals("Enter", ((Button) view(R.id.auth_login_button)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.google_login).getVisibility());
        // Facebook and Twitter stay GONE although the options enable them; only Google is expected
        // to show.
        assertEquals(View.GONE, view(R.id.facebook_login).getVisibility());
        assertEquals(View.GONE, view(R.id.twitter_login).getVisibility());
    }

    @Test
    public void loginChecksUsernameThenPassword() {
        launch(new Bundle());
        // With both fields empty the username is reported first, and the password only once a
        // username is filled in.
        clickExpectingToast(R.id.auth_login_button, "Please enter a username");
        type(R.id.login_username_input, "ann");
        clickExpectingToast(R.id.auth_login_button, "Please enter a password");
    }

    @Test
    public void signupButtonOpensPrefilledSignup() {
        launch(new Bundle());
        type(R.id.login_username_input, "ann");
        type(R.id.login_password_input, "pw");
        // Whatever the login fields held, here "ann" and "pw", is expected to carry over into the
        // signup form.
        view(R.id.auth_signup_button).performClick();

        assertEquals("ann", ((EditText) view(R.id.signup_username_input)).getText().toString());
        assertEquals("pw", ((EditText) view(R.id.signup_password_input)).getText().toString());
    }

    @Test
    public void signupChecksInOrder() {
        Bundle options = new Bundle();
        // With a minimum of 8, "short" (5 characters) fails the length check and "long enough"
        // (11) passes it.
        options.putInt("minPasswordLength", 8);
        launch(options);
        view(R.id.auth_signup_button).performClick();

        clickExpectingToast(R.id.create_account, "Please enter a username");
        type(R.id.signup_username_input, "ann");
        clickExpectingToast(R.id.create_account, "Please enter a password");
        type(R.id.signup_password_input, "short");
        clickExpectingToast(R.id.create_account, "The password must be at least 8 characters long");
        type(R.id.signup_password_input, "long enough");
        clickExpectingToast(R.id.create_account, "Please enter the password again");
        // Same length as the password but with two letters swapped, so only the match check fails.
        type(R.id.signup_confirm_password_input, "long enuogh");
        clickExpectingToast(R.id.create_account, "The passwords do not match");
        EditText confirm = view(R.id.signup_confirm_password_input);
        assertTrue(confirm.hasFocus());
        // The whole mismatched confirmation, all 11 characters, is expected to be focused and
        // selected, so the next typing replaces it.
        assertEquals(11, confirm.getSelectionEnd() - confirm.getSelectionStart());
        type(R.id.signup_confirm_password_input, "long enough");
        clickExpectingToast(R.id.create_account, "Please enter your email");
        type(R.id.signup_email_input, "ann@example.com");
        clickExpectingToast(R.id.create_account, "Please enter your name");
    }

    @Test
    public void loginHelpSendsTheEmailThenReturnsToLogin() throws Exception {
        // Login help talks to the test servers, which are stopped in finally even when an
        // assertion fails.
        TestSupport servers = TestSupport.startServers();
        try {
            launch(new Bundle());
            view(R.id.auth_login_help).performClick();

            clickExpectingToast(R.id.login_help_submit, "Please enter your email");
            type(R.id.login_help_email_input, "ann");
            view(R.id.login_help_submit).performClick();
            // This reply comes later than the click, so the toast is polled with await instead of
            // being read straight after it.
            await(() -> "Not an email address: ann".equals(ShadowToast.getTextOfLatestToast()));
            type(R.id.login_help_email_input, "ann@example.com");
            view(R.id.login_help_submit).performClick();
            await(() -> "Login help sent to ann@example.com".equals(ShadowToast.getTextOfLatestToast()));

            // A second submit after the success message is expected to put LoginFragment back as
            // the content fragment.
            view(R.id.login_help_submit).performClick();
            await(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoginFragment);
        } finally {
            servers.stopServers();
        }
    }
}
