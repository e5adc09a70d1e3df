/*
 * Per-module state that ForumSessionStore keeps one instance of and fills in place; the feature
 * checks treat a missing config or any value but exactly "1" as off, so "true" or "01" mean
 * disabled.
 */
package com.wellaren.data.forum;

/**
 * The state of one forum module: the server connection, the forum's config and the signed-in
 * user, each null until loaded.
 */
public final class ForumSession {
    public final long moduleId;
    public String connection;
    public ForumConfig config;
    public ForumUser user;

    public ForumSession(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }

    public boolean isPeopleHidden() {
        return config != null && "1".equals(config.peopleHidden);
    }
}
