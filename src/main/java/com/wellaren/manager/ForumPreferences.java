/*
 * Keeps a forum user name and password per module in the private "forum" preferences file, keyed
 * by module id so modules never share entries; writes use apply(), which returns before the file
 * is written.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumSession;

/**
 * The user name and password stored for each forum module, in SharedPreferences. A null value
 * removes the stored one.
 */
public final class ForumPreferences {
    private final SharedPreferences preferences;

    public ForumPreferences(Context context) {
        this.preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored for the module.
     */
    public String getForumUserName(ForumSession session) {
        return preferences.getString(key(session, "userName"), null);
    }

    public String getForumPassword(ForumSession session) {
        return preferences.getString(key(session, "password"), null);
    }

    public void setForumUserName(ForumSession session, String userName) {
        preferences.edit().putString(key(session, "userName"), userName).apply();
    }

    public void setForumPassword(ForumSession session, String password) {
        preferences.edit().putString(key(session, "password"), password).apply();
    }

    /**
     * Example: module 42 and "password" give the key forum.42.password.
     */
    private static String key(ForumSession session, String name) {
        return "forum." + session.moduleId + "." + name;
    }
}
