/*
 * The fields LoginService.login sends; appId must be set, and null text fields are left out.
 */
package com.wellaren.data.auth;

import java.util.UUID;

public final class LoginRequest {
    public UUID appId;
    public String provider;
    public String token;
    public String displayName;
    public String accountName;
    public String clientId;
}
