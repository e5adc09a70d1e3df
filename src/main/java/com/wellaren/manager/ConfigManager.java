/*
 * Holds the very Theme instance of the AppSettings it was built from, so changes to either show in
 * both.
 */
package com.wellaren.manager;

import com.wellaren.context.AppSettings;

/**
 * The theme of the app settings, under the name the forum account screen reads.
 */
public final class ConfigManager {
    public final AppSettings.Theme config;

    public ConfigManager(AppSettings settings) {
        this.config = settings.theme;
    }
}
