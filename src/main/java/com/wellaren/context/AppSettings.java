/*
 * Parses the bundled settings JSON once, at construction, into final fields and a mutable Theme
 * object; any missing key or unreadable resource fails construction with an IllegalStateException,
 * so the app cannot start with partial settings.
 */
package com.wellaren.context;

import android.content.Context;

import com.moi.news2017.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The settings shipped with the app in res/raw/settings.json: the theme, the forum module the
 * launcher shows, and the addresses of the forum server and the login service.
 */
public final class AppSettings {
    public final Theme theme = new Theme();
    public final long forumModuleId;
    public final String forumServerUrl;
    public final String loginServiceUrl;

    /**
     * Package-private, so only code in this package, such as ApplicationContext, builds it.
     */
    AppSettings(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
            // The \A delimiter makes the whole stream one token, so next() returns the entire
            // file.
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            JSONObject themeSettings = settings.getJSONObject("theme");
            theme.PrimaryBgColor = themeSettings.getString("PrimaryBgColor");
            theme.ActionBarBgColor = themeSettings.getString("ActionBarBgColor");
            // getLong and getString throw JSONException on a missing key, which the catch below
            // turns into the IllegalStateException.
            forumModuleId = settings.getLong("forumModuleId");
            forumServerUrl = settings.getString("forumServerUrl");
            loginServiceUrl = settings.getString("loginServiceUrl");
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("res/raw/settings.json is unreadable", e);
        }
    }

    /**
     * Theme colours: PrimaryBgColor "DARK" picks the dark layouts, ActionBarBgColor is "#RRGGBB".
     */
    public static final class Theme {
        public String PrimaryBgColor;
        public String ActionBarBgColor;
    }
}
