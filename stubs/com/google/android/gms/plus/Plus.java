// Stand-in for Google Play services' Plus API (play-services-plus is not served): the person
// and account name come from the account the GoogleApiClient stand-in connected to.
package com.google.android.gms.plus;

import android.accounts.Account;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final String API = "plus";
    public static final String SCOPE_PLUS_LOGIN = "plus.login";
    public static final String SCOPE_PLUS_PROFILE = "plus.profile";
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    private Plus() {
    }

    public static final class People {
        public PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            // This ignores both arguments and loads nothing, whereas Play services loads the
            // people visible to the user.
            return new PendingResult();
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = client.getAccount();
            return account == null ? null : new Person(account.name);
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccount().name;
        }
    }
}
