// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth is not served): the token
// is the one Android's AccountManager holds for the account and scope.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * Has no main-thread check, unlike the real getToken, which throws IllegalStateException when
     * called on the main thread.
     */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        try {
            String token = AccountManager.get(context).blockingGetAuthToken(account, scope, true);
            if (token == null) {
                throw new GoogleAuthException("No token for " + account.name);
            }
            return token;
        } catch (OperationCanceledException | AuthenticatorException e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }
}
