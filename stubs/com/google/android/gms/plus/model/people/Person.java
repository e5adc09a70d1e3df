// Stand-in for Google Play services' Person (play-services-plus is not served): the display name
// is the account name up to its "@"; there is no image or profile URL.
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String accountName;

    public Person(String accountName) {
        this.accountName = accountName;
    }

    public String getDisplayName() {
        int at = accountName.indexOf('@');
        return at < 0 ? accountName : accountName.substring(0, at);
    }

    /**
     * This is always null, whereas Play services gives the person's image.
     */
    public String getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
