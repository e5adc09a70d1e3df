/*
 * Application subclass that, when the process starts, reads the settings and builds the shared
 * managers into public fields that activities reach by casting getApplication().
 */
package com.wellaren.context;

import android.app.Application;

import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.ForumPreferences;
import com.wellaren.manager.ForumSessionStore;
import com.wellaren.manager.LoginManager;
import com.wellaren.service.LoginService;

/**
 * The application object: builds the managers the screens share from the app settings.
 */
public class ApplicationContext extends Application {
    public AppSettings appSettings;
    public ConfigManager configManager;
    public LoginManager loginManager;
    public ForumSessionStore forumSessionStore;
    public ForumPreferences forumPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: every later line reads these settings, and AppSettings throws if they
        // cannot be read.
        appSettings = new AppSettings(this);
        configManager = new ConfigManager(appSettings);
        loginManager = new LoginManager(new LoginService(appSettings.loginServiceUrl));
        forumSessionStore = new ForumSessionStore(appSettings.forumServerUrl);
        forumPreferences = new ForumPreferences(this);
    }
}
