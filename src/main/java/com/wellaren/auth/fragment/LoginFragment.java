/*
 * Builds the login screen from AuthOptions in the fragment arguments and runs a Google sign-in
 * through a GoogleApiClient that onCreate builds with the Plus API and the profile and login
 * scopes. onCreateView sets up the username/password section and each social button only when its
 * option is on and all the views it needs are present. Facebook and Twitter are turned off in the
 * options before that check. Tapping Google connects the client if needed; once it is connected, a
 * LoginTask fetches an ID token and posts it to the app's login service, and on success it stores
 * the session and finishes the activity. A connection failure that has a resolution is launched
 * through the activity, and the result comes back as an AuthEvent on the EventBus, which the
 * fragment joins in onCreate and leaves in onDestroy.
 */
package com.wellaren.auth.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOnLoginSuccessListener;
import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.AuthEvent;
import com.wellaren.data.auth.LoginRequest;
import com.wellaren.data.auth.LoginResult;
import com.wellaren.task.BackgroundTask;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.moi.news2017.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.UUID;

public final class LoginFragment extends AuthBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {
    /**
     * Created once in onCreate and shared by googleLogin, the connection callbacks and LoginTask,
     * which reads the signed-in person and account from it.
     */
    GoogleApiClient apiClient;
    /**
     * Set when the Google button starts a sign-in while the client is idle, and cleared when a
     * resolution returns an AuthEvent without RESULT_OK.
     */
    boolean signInRequested;
    private ApplicationContext appContext;
    private View loginView;
    EditText usernameInput;
    EditText passwordInput;
    private Button loginButton;
    private Button signupButton;
    private TextView helpButton;
    private Button twitterButton;
    private Button googleButton;
    private Button facebookButton;
    /**
     * Allows only one resolution intent to be in flight from onConnectionFailed; it is cleared
     * when the AuthEvent arrives or when launching the intent throws.
     */
    private boolean signInResolving;
    private AuthOnLoginSuccessListener loginSuccessListener;
    /**
     * The host activity, assigned in onAttach; the signup and help buttons call it.
     */
    AuthLoginFragmentListener authListener;
    /**
     * Rebuilt from the arguments on each onCreateView, and its Facebook and Twitter flags are
     * forced off right afterwards.
     */
    AuthOptions authOptions;

    public LoginFragment() {
    }

    /**
     * The config bundle becomes the fragment arguments, so onCreateView can read it back,
     * including after the fragment is recreated.
     */
    public static LoginFragment newInstance(Bundle configOptions) {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(configOptions);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be ApplicationContext; LoginTask later
        // reaches the login manager through it.
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
        // The client is only built here; it connects later from googleLogin, after a suspension,
        // or after a resolution event.
        this.apiClient = new GoogleApiClient.Builder(this.getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        // The isRegistered check stops a second registration of the same instance, which
        // greenrobot EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.authOptions = AuthOptions.fromBundle(this.getArguments(), this.getActivity());
        // Because both flags are set to false here, the Facebook and Twitter blocks below never
        // run, whatever the bundle contains.
        this.authOptions.setFacebookLoginEnabled(false);
        this.authOptions.setTwitterLoginEnabled(false);
        View loginOptionsView = inflater.inflate(R.layout.auth_login_fragment, parent, false);
        // Any of these lookups can return null if the layout lacks the view; each section below
        // checks its own views before using them.
        ImageView appLogo = (ImageView) loginOptionsView.findViewById(R.id.app_logo);
        this.loginView = loginOptionsView.findViewById(R.id.auth_login);
        this.usernameInput = (EditText) loginOptionsView.findViewById(R.id.login_username_input);
        this.passwordInput = (EditText) loginOptionsView.findViewById(R.id.login_password_input);
        this.helpButton = (Button) loginOptionsView.findViewById(R.id.auth_login_help);
        this.loginButton = (Button) loginOptionsView.findViewById(R.id.auth_login_button);
        this.signupButton = (Button) loginOptionsView.findViewById(R.id.auth_signup_button);
        this.facebookButton = (Button) loginOptionsView.findViewById(R.id.facebook_login);
        this.twitterButton = (Button) loginOptionsView.findViewById(R.id.twitter_login);
        this.googleButton = (Button) loginOptionsView.findViewById(R.id.google_login);
        if (appLogo != null && this.authOptions.appLogo != null) {
            appLogo.setImageResource(this.authOptions.appLogo);
        }

        // A login option that is not configured stays disabled
        boolean isUsernameLoginEnabled = false;
        // A null Boolean option counts as off, so it is never unboxed.
        if (this.authOptions.usernamePasswordLoginEnabled != null) {
            isUsernameLoginEnabled = this.authOptions.usernamePasswordLoginEnabled;
        }

        boolean isUsernameLoginValid = false;
        if (isUsernameLoginEnabled) {
            if (this.usernameInput == null) {
                this.getString(R.string.auth_login_warning_layout_missing_username_field);
            }

            if (this.passwordInput == null) {
                this.getString(R.string.auth_login_warning_layout_missing_password_field);
            }

            if (this.loginButton == null) {
                this.getString(R.string.auth_login_warning_layout_missing_login_button);
            }

            if (this.signupButton == null) {
                this.getString(R.string.auth_login_warning_layout_missing_signup_button);
            }

            if (this.helpButton == null) {
                this.getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }

            // The section is valid only if all five views were found; for example, a layout
            // without the help button disables the whole username/password section.
            isUsernameLoginValid = this.usernameInput != null && this.passwordInput != null && this.loginButton != null && this.signupButton != null && this.helpButton != null;
            if (!isUsernameLoginValid) {
                this.getString(R.string.auth_login_warning_disabled_username_password_login);
            }
        }

        if (isUsernameLoginValid) {
            // The section is shown only when every view it touches exists.
            this.loginView.setVisibility(View.VISIBLE);
            // Email-as-username changes only the hint and the keyboard type; the field itself
            // stays the same.
            if (this.authOptions.isEmailAsUsername()) {
                this.usernameInput.setHint(R.string.auth_email_input_hint);
                this.usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            if (this.authOptions.loginButtonText != null) {
                this.loginButton.setText(this.authOptions.loginButtonText);
            }

            // Checks the username before the password and toasts only the first empty one, so with
            // both empty the user sees just the username (or email) toast.
            this.loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String usernameString = LoginFragment.this.usernameInput.getText().toString();
                    String passwordString = LoginFragment.this.passwordInput.getText().toString();
                    if (usernameString.length() == 0) {
                        if (LoginFragment.this.authOptions.isEmailAsUsername()) {
                            LoginFragment.this.showToast(R.string.auth_no_email_toast);
                        } else {
                            LoginFragment.this.showToast(R.string.auth_no_username_toast);
                        }
                    } else if (passwordString.length() == 0) {
                        LoginFragment.this.showToast(R.string.auth_no_password_toast);
                    }

                }
            });
            if (this.authOptions.signupButtonText != null) {
                this.signupButton.setText(this.authOptions.signupButtonText);
            }

            // Passes the current text to the host as it is, even if empty; this handler does no
            // validation.
            this.signupButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String username = LoginFragment.this.usernameInput.getText().toString();
                    String password = LoginFragment.this.passwordInput.getText().toString();
                    authListener.onCredentialsSubmitted(username, password);
                }
            });
            if (this.authOptions.loginHelpText != null) {
                this.helpButton.setText(this.authOptions.loginHelpText);
            }

            // The help button reports through onLoginRequested on the host listener.
            this.helpButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    authListener.onLoginRequested();
                }
            });
        }

        boolean facebookLoginEnabled = false;
        if (this.authOptions.facebookLoginEnabled != null) {
            facebookLoginEnabled = this.authOptions.facebookLoginEnabled;
        }

        // Same pattern as above: the option must be on and the button must exist; only then is the
        // button shown, relabelled and given a listener.
        if (facebookLoginEnabled) {
            if (this.facebookButton == null) {
                this.getString(R.string.auth_login_warning_disabled_facebook_login);
                facebookLoginEnabled = false;
            } else {
                facebookLoginEnabled = true;
            }

            if (facebookLoginEnabled) {
                this.facebookButton.setVisibility(View.VISIBLE);
                if (this.authOptions.facebookLoginButtonText != null) {
                    this.facebookButton.setText(this.authOptions.facebookLoginButtonText);
                }

                // The id check keeps the handler tied to the Facebook button, even though it is
                // only attached there.
                this.facebookButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.facebook_login) {
                            facebookLogin();
                        }

                    }
                });
            }
        }

        boolean twitterLoginEnabled = false;
        if (this.authOptions.twitterLoginEnabled != null) {
            twitterLoginEnabled = this.authOptions.twitterLoginEnabled;
        }

        if (twitterLoginEnabled) {
            if (this.twitterButton == null) {
                this.getString(R.string.auth_login_warning_disabled_twitter_login);
                twitterLoginEnabled = false;
            } else {
                twitterLoginEnabled = true;
            }

            if (twitterLoginEnabled) {
                this.twitterButton.setVisibility(View.VISIBLE);
                if (this.authOptions.twitterLoginButtonText != null) {
                    this.twitterButton.setText(this.authOptions.twitterLoginButtonText);
                }

                this.twitterButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.twitter_login) {
                            twitterLogin();
                        }

                    }
                });
            }
        }

        boolean googlePlusEnabled = false;
        if (this.authOptions.googleLoginEnabled != null) {
            googlePlusEnabled = this.authOptions.googleLoginEnabled;
        }

        if (googlePlusEnabled) {
            if (this.googleButton == null) {
                this.getString(R.string.auth_login_warning_disabled_google_login);
                googlePlusEnabled = false;
            } else {
                googlePlusEnabled = true;
            }


            if (googlePlusEnabled) {
                this.googleButton.setVisibility(View.VISIBLE);
                if (this.authOptions.googleLoginButtonText != null) {
                    this.googleButton.setText(this.authOptions.googleLoginButtonText);
                }

                // Unlike the Facebook and Twitter handlers, this one does not compare the view id.
                this.googleButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        googleLogin();
                    }
                });
            }
        }

        return loginOptionsView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The interfaces are checked in a fixed order: AuthLoginFragmentListener, then
        // AuthOnLoginSuccessListener, then AuthOnLoadingListener. The first one missing throws,
        // and any listener assigned before it stays set.
        if (activity instanceof AuthLoginFragmentListener) {
            this.authListener = (AuthLoginFragmentListener) activity;
            if (activity instanceof AuthOnLoginSuccessListener) {
                this.loginSuccessListener = (AuthOnLoginSuccessListener) activity;
                if (activity instanceof AuthOnLoadingListener) {
                    this.loadingListener = (AuthOnLoadingListener) activity;
                } else {
                    throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
                }
            } else {
                throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
            }
        } else {
            throw new IllegalArgumentException("Activity must implemement AuthLoginFragmentListener");
        }
    }

    private void twitterLogin() {
    }

    private void facebookLogin() {
    }

    /**
     * If a connect is already in progress, the flag and the client are left alone. Otherwise the
     * sign-in is marked as requested and, if not yet connected, a connect starts, and onConnected
     * then launches the task.
     */
    private void googleLogin() {
        if (!this.apiClient.isConnecting()) {
            this.signInRequested = true;
            if (!this.apiClient.isConnected()) {
                this.apiClient.connect();
            }
        }

        // A task starts right away only when the client is already connected, which avoids a
        // second task from onConnected.
        if (this.apiClient.isConnected()) {
            new LoginTask().execute();
        }

    }

    // region GooglePlus
    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs on every successful connection, including reconnects after a suspension or a
        // resolution, so each of them starts a new LoginTask. The loadVisible result goes to
        // onResult, which does nothing with it.
        Plus.PeopleApi.loadVisible(this.apiClient, null).setResultCallback(this);

        new LoginTask().execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects immediately, whatever the suspension cause.
        this.apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure without a resolution, or one that arrives while a resolution is pending, is
        // dropped. Request code 0 is the code that onEventMainThread handles.
        if (!this.signInResolving && result.hasResolution()) {
            try {
                this.signInResolving = true;
                this.getActivity().startIntentSenderForResult(result.getResolution().getIntentSender(), 0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // If the intent cannot be sent, the guard is cleared and a plain connect is tried
                // again.
                this.signInResolving = false;
                this.apiClient.connect();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Delivered by EventBus on the main thread. For request code 0, a result other than RESULT_OK
     * cancels the pending sign-in. In both cases the resolution guard is cleared and an
     * unconnected client reconnects, which leads into onConnected if the resolution fixed the
     * problem.
     */
    public void onEventMainThread(AuthEvent event) {
        switch (event.requestCode) {
            case 0:
                if (event.resultCode != Activity.RESULT_OK) {
                    this.signInRequested = false;
                }

                this.signInResolving = false;
                if (!this.apiClient.isConnected()) {
                    this.apiClient.reconnect();
                }
            default:
        }
    }
    // endregion

    // region GoogleApiClient.ResultCallback
    @Override
    public void onResult(Result result) {
    }
    // endregion

    private final class LoginTask extends BackgroundTask {

        /**
         * Written by loadToken on the background thread and read in onPostExecute. It stays null
         * if the token or login step fails; reading its status then throws, and the catch turns
         * that into a "failed" toast.
         */
        private LoginResult loginResult;

        /**
         * Used as the audience of the requested token, so the token is issued for this web client.
         */
        private final String webClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
        /**
         * Sent to the login service as the request's clientId.
         */
        private final String androidClientId = "YOUR_ANDROID_CLIENT_ID.apps.googleusercontent.com";

        @Override
        protected Object doInBackground() {
            // The returned token (null when there is no current person) reaches onPostExecute,
            // which decides by loginResult instead.
            return loadToken();
        }

        // Back on the UI thread, report the login result
        @Override
        protected void onPostExecute(Object token) {

            try {
                // The raw status string is toasted first. Only the exact value "SUCCESS" stores
                // the returned session on the app's login manager and finishes the host activity.
                Toast.makeText(LoginFragment.this.getActivity(), this.loginResult.status, Toast.LENGTH_LONG).show();
                if (this.loginResult.status.equals("SUCCESS")) {
                    LoginFragment.this.appContext.loginManager.session = this.loginResult.session;
                    LoginFragment.this.getActivity().finish();
                } else {
                    Toast.makeText(LoginFragment.this.getActivity(), "failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(LoginFragment.this.getActivity(), "failed", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs off the main thread because GoogleAuthUtil.getToken and the service call both
         * block. It returns null when Plus has no current person, otherwise the fetched token, or
         * the initial empty string if getToken throws.
         */
        private String loadToken() {
            String token = "";
            Person currentUser = Plus.PeopleApi.getCurrentPerson(LoginFragment.this.apiClient);

            if (currentUser == null) {
                token = null;
            } else {
                String displayName = currentUser.getDisplayName();
                currentUser.getImage();
                currentUser.getUrl();

                String accountName = Plus.AccountApi.getAccountName(LoginFragment.this.apiClient);
                // The account name is used both as the name sent to the service and as the Account
                // to request the token for; "com.google" is the Google account type.
                String email = Plus.AccountApi.getAccountName(LoginFragment.this.apiClient);

                Account account = new Account(email, "com.google");
                // An "audience:server:client_id:" scope makes getToken return an ID token for that
                // client rather than an access token.
                String scopes = "audience:server:client_id:" + webClientId;

                try {
                    token = GoogleAuthUtil.getToken(LoginFragment.this.getActivity(), account, scopes);
                    LoginRequest request = new LoginRequest();
                    request.appId = UUID.fromString("00000000-0000-0000-0000-000000000000");
                    request.provider = "GOOGLE";
                    request.token = token;
                    request.displayName = displayName;
                    request.accountName = accountName;
                    request.clientId = androidClientId;
                    // The service call is synchronous on this worker thread; its result decides
                    // what onPostExecute shows.
                    this.loginResult = LoginFragment.this.appContext.loginManager.service.login(request);
                } catch (IOException exception) {
                    Log.e("Wellaren", "Error retrieving ID token.", exception);
                } catch (GoogleAuthException exception) {
                    Log.e("Wellaren", "Error retrieving ID token.", exception);
                } catch (Exception exception) {
                    Log.e("Wellaren", "Error retrieving ID token.", exception);
                }
            }

            return token;
        }
    }

    /**
     * Implemented by the host activity. The help button calls onLoginRequested, and the signup
     * button calls onCredentialsSubmitted with the typed username and password.
     */
    public interface AuthLoginFragmentListener {
        void onLoginRequested();

        void onCredentialsSubmitted(String username, String password);
    }
}
