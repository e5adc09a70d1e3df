package com.wellaren.activity.auth;

/**
 * Implemented by the activity that hosts the auth screens.
 */
public interface AuthOnLoadingListener {
}
