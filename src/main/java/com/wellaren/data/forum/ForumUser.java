/*
 * Set on the ForumSession by ForumSessionStore.loadUser; avatarUrl is null when the server gives
 * none.
 */
package com.wellaren.data.forum;

/**
 * The member signed in to a forum.
 */
public final class ForumUser {
    public long userId;
    public String userName;
    public String avatarUrl;
}
