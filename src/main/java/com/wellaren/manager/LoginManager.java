/*
 * Pairs the LoginService client with a public session string that this class leaves null until a
 * caller assigns it.
 */
package com.wellaren.manager;

import com.wellaren.service.LoginService;

/**
 * The login service client and the session of the last successful login.
 */
public final class LoginManager {
    public final LoginService service;
    public String session;

    public LoginManager(LoginService service) {
        this.service = service;
    }
}
