/*
 * Filled by ForumSessionStore.loadConfig, where a key missing from the answer becomes an empty
 * string and so reads as off.
 */
package com.wellaren.data.forum;

/**
 * A forum's config as its server gives it; "1" switches a feature on.
 */
public final class ForumConfig {
    public String signUpEnabled;
    public String guestPeopleEnabled;
    public String guestSearchEnabled;
    public String messageEnabled;
    public String conversationEnabled;
    public String peopleHidden;
}
