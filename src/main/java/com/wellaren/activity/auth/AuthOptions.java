/*
 * Reads the auth screens' options from a bundle into nullable fields, so a screen can tell an
 * option left unset (null) from one set to false or zero. The private flag and number helpers make
 * that distinction; emailAsUsername alone is a plain boolean and reads as false when absent.
 */
package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * What the auth screens show. Each option is read from the bundle key named as its field; an
 * option the bundle does not hold stays null.
 */
public final class AuthOptions {
    public Integer appLogo;
    public Boolean usernamePasswordLoginEnabled;
    public CharSequence loginButtonText;
    public CharSequence signupButtonText;
    public CharSequence loginHelpText;
    public Boolean facebookLoginEnabled;
    public CharSequence facebookLoginButtonText;
    public Boolean twitterLoginEnabled;
    public CharSequence twitterLoginButtonText;
    public Boolean googleLoginEnabled;
    public CharSequence googleLoginButtonText;
    public Integer minPasswordLength;
    public CharSequence createAccountButtonText;
    private boolean emailAsUsername;

    public static AuthOptions fromBundle(Bundle bundle, Context context) {
        AuthOptions options = new AuthOptions();
        options.appLogo = number(bundle, "appLogo");
        options.usernamePasswordLoginEnabled = flag(bundle, "usernamePasswordLoginEnabled");
        options.loginButtonText = bundle.getCharSequence("loginButtonText");
        options.signupButtonText = bundle.getCharSequence("signupButtonText");
        options.loginHelpText = bundle.getCharSequence("loginHelpText");
        options.facebookLoginEnabled = flag(bundle, "facebookLoginEnabled");
        options.facebookLoginButtonText = bundle.getCharSequence("facebookLoginButtonText");
        options.twitterLoginEnabled = flag(bundle, "twitterLoginEnabled");
        options.twitterLoginButtonText = bundle.getCharSequence("twitterLoginButtonText");
        options.googleLoginEnabled = flag(bundle, "googleLoginEnabled");
        options.googleLoginButtonText = bundle.getCharSequence("googleLoginButtonText");
        options.minPasswordLength = number(bundle, "minPasswordLength");
        options.createAccountButtonText = bundle.getCharSequence("createAccountButtonText");
        options.emailAsUsername = bundle.getBoolean("emailAsUsername");
        return options;
    }

    public boolean isEmailAsUsername() {
        return emailAsUsername;
    }

    /**
     * The primitive argument is boxed, so after this call the option is never null.
     */
    public void setFacebookLoginEnabled(boolean facebookLoginEnabled) {
        this.facebookLoginEnabled = facebookLoginEnabled;
    }

    public void setTwitterLoginEnabled(boolean twitterLoginEnabled) {
        this.twitterLoginEnabled = twitterLoginEnabled;
    }

    /**
     * containsKey only checks that the key exists, so a key holding another type still yields
     * false rather than null, as Bundle.getBoolean falls back to its default on a type mismatch.
     */
    private static Boolean flag(Bundle bundle, String key) {
        return bundle.containsKey(key) ? bundle.getBoolean(key) : null;
    }

    /**
     * Same rule for ints: absent gives null where getInt alone would give 0, so a
     * minPasswordLength of 0 and no minPasswordLength stay distinct; a non-int value reads as 0.
     */
    private static Integer number(Bundle bundle, String key) {
        return bundle.containsKey(key) ? bundle.getInt(key) : null;
    }
}
