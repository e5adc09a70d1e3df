/*
 * Shows a signup form prefilled with a username and password that arrive through the arguments,
 * and checks the entries when the create-account button is tapped. newInstance copies the config
 * bundle and adds the two values under fixed keys, which onCreateView reads back. The options set
 * the minimum password length (6 unless given), whether the username field also serves as the
 * email, and the button text. onClick applies its rules in a fixed order and toasts only the first
 * one that fails. onAttach requires the host activity to implement the login-success and loading
 * listeners.
 */
package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.moi.news2017.R;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOnLoginSuccessListener;
import com.wellaren.activity.auth.AuthOptions;

public final class SignupFragment extends AuthBaseFragment implements View.OnClickListener {
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText nameInput;
    private Button createAccountButton;
    private AuthOptions authOptions;
    private AuthOnLoginSuccessListener loginSuccessListener;
    /**
     * Set on each onCreateView, from the option or 6 by default, and used by onClick for both the
     * length check and the plural message.
     */
    private int minPasswordLength;

    public SignupFragment() {
    }

    public static SignupFragment newInstance(Bundle configOptions, String username, String password) {
        SignupFragment fragment = new SignupFragment();
        // Copies the config bundle so the two added entries do not change the caller's bundle.
        Bundle args = new Bundle(configOptions);
        // These keys must match the ones onCreateView reads; a null value leaves the field empty.
        args.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
        args.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        this.authOptions = AuthOptions.fromBundle(arguments, this.getActivity());
        this.minPasswordLength = 6;
        if (this.authOptions.minPasswordLength != null) {
            this.minPasswordLength = this.authOptions.minPasswordLength;
        }

        String username = arguments.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        String password = arguments.getString("com.parse.ui.AuthSignupFragment.PASSWORD");
        View signupOptionsView = inflater.inflate(R.layout.auth_signup_fragment, parent, false);
        ImageView appLogo = (ImageView) signupOptionsView.findViewById(R.id.app_logo);
        this.usernameInput = (EditText) signupOptionsView.findViewById(R.id.signup_username_input);
        this.passwordInput = (EditText) signupOptionsView.findViewById(R.id.signup_password_input);
        this.confirmPasswordInput = (EditText) signupOptionsView.findViewById(R.id.signup_confirm_password_input);
        this.emailInput = (EditText) signupOptionsView.findViewById(R.id.signup_email_input);
        this.nameInput = (EditText) signupOptionsView.findViewById(R.id.signup_name_input);
        this.createAccountButton = (Button) signupOptionsView.findViewById(R.id.create_account);
        // Both fields are used without null checks, so the layout must contain them; only the
        // email and name fields are optional.
        this.usernameInput.setText(username);
        this.passwordInput.setText(password);
        if (appLogo != null && this.authOptions.appLogo != null) {
            appLogo.setImageResource(this.authOptions.appLogo);
        }

        if (this.authOptions.isEmailAsUsername()) {
            this.usernameInput.setHint(R.string.auth_email_input_hint);
            this.usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // When the username is the email, the separate email field is hidden because onClick
            // takes the email from the username field.
            if (this.emailInput != null) {
                this.emailInput.setVisibility(View.GONE);
            }
        }

        if (this.authOptions.createAccountButtonText != null) {
            this.createAccountButton.setText(this.authOptions.createAccountButtonText);
        }

        this.createAccountButton.setOnClickListener(this);
        return signupOptionsView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The login-success listener is checked before the loading listener; the first one missing
        // throws.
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
    }

    @Override
    public void onClick(View v) {
        String username = this.usernameInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        String confirmPassword = this.confirmPasswordInput.getText().toString();
        // email stays null only when the username is not an email and the layout has no email
        // field; in that case the email rule is skipped.
        String email = null;
        if (this.authOptions.isEmailAsUsername()) {
            email = this.usernameInput.getText().toString();
        } else if (this.emailInput != null) {
            email = this.emailInput.getText().toString();
        }

        String name = null;
        if (this.nameInput != null) {
            name = this.nameInput.getText().toString();
        }

        // For example, with a minimum of 6, the password "abc12" passes the empty check, fails the
        // length check (5 < 6) and shows the plural toast for 6. The pair "secret1"/"secret2"
        // reaches the mismatch toast, and the confirm field is selected for retyping.
        if (username.length() == 0) {
            if (this.authOptions.isEmailAsUsername()) {
                this.showToast(R.string.auth_no_email_toast);
            } else {
                this.showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            this.showToast(R.string.auth_no_password_toast);
        } else if (password.length() < this.minPasswordLength) {
            this.showToast(this.getResources().getQuantityString(R.plurals.auth_password_too_short_toast, this.minPasswordLength, this.minPasswordLength));
        } else if (confirmPassword.length() == 0) {
            this.showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(confirmPassword)) {
            this.showToast(R.string.auth_mismatch_confirm_password_toast);
            this.confirmPasswordInput.selectAll();
            this.confirmPasswordInput.requestFocus();
        } else if (email != null && email.length() == 0) {
            this.showToast(R.string.auth_no_email_toast);
        } else {
            // The name is checked only after every other rule has passed, and only when the name
            // field exists.
            if (name != null && name.length() == 0) {
                this.showToast(R.string.auth_no_name_toast);
            }
        }

    }
}
