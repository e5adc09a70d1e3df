/*
 * Built by LoginService.login; session is null when the answer has none.
 */
package com.wellaren.data.auth;

/**
 * The login service's answer: status "SUCCESS" with the session, or another status.
 */
public final class LoginResult {
    public String status;
    public String session;
}
