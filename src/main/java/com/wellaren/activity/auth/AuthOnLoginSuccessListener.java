package com.wellaren.activity.auth;

/**
 * Implemented by the activity that hosts the login and sign-up screens.
 */
public interface AuthOnLoginSuccessListener {
}
