/*
 * Activity that starts on a login fragment and, on request from the fragments, puts the sign-up or
 * login help fragment over it, passing one options bundle from its intent extras to all of them.
 * Screens pushed over the login go on the back stack, so Back or a finished help request returns
 * to the login.
 */
package com.wellaren.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.auth.fragment.LoginFragment;
import com.wellaren.auth.fragment.LoginHelpFragment;
import com.wellaren.auth.fragment.SignupFragment;
import com.wellaren.data.AuthEvent;

import de.greenrobot.event.EventBus;

/**
 * Hosts the login screen and, over it, the sign-up and login help screens. Started with the
 * AuthOptions as its intent extras.
 */
public class AuthActivity extends AppCompatActivity implements LoginFragment.AuthLoginFragmentListener,
        LoginHelpFragment.LoginHelpSuccessListener, AuthOnLoginSuccessListener, AuthOnLoadingListener {
    private Bundle options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty bundle when the intent has no extras, so the fragments always
        // receive a bundle.
        options = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (savedInstanceState == null) {
            // Only a fresh start adds the login fragment, since on recreation the fragment manager
            // restores the fragments and their back stack.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LoginFragment.newInstance(options)).commit();
        }
    }

    @Override
    public void onCredentialsSubmitted(String username, String password) {
        showOverLogin(SignupFragment.newInstance(options, username, password));
    }

    @Override
    public void onLoginRequested() {
        showOverLogin(LoginHelpFragment.newInstance(options));
    }

    @Override
    public void onHelpCompleted() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Results of the activities the login screen starts, such as Google's sign-in resolution,
     * reach it as AuthEvents.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two codes are posted; the result intent is not passed on.
        EventBus.getDefault().post(new AuthEvent(requestCode, resultCode));
    }

    private void showOverLogin(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }
}
