/*
 * Client for two calls of the login service, login and help, each a JSON post to the service URL
 * plus the call name; answers become a LoginResult or a message string.
 */
package com.wellaren.service;

import com.wellaren.data.auth.LoginRequest;
import com.wellaren.data.auth.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Client of the login service: social logins and login help requests.
 */
public final class LoginService {
    private final String serviceUrl;

    public LoginService(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public LoginResult login(LoginRequest request) throws IOException, JSONException {
        // request.appId must be non-null for toString; null text fields are dropped from the body
        // by JSONObject.put.
        JSONObject answer = JsonHttp.post(serviceUrl + "/login", new JSONObject()
                .put("appId", request.appId.toString())
                .put("provider", request.provider)
                .put("token", request.token)
                .put("displayName", request.displayName)
                .put("accountName", request.accountName)
                .put("clientId", request.clientId));
        LoginResult result = new LoginResult();
        // status is required and throws JSONException when missing; session is optional.
        result.status = answer.getString("status");
        result.session = answer.optString("session", null);
        return result;
    }

    /**
     * Asks the service to send login help to the email. Returns the service's message; a refusal
     * throws an IOException with it.
     */
    public String sendHelpRequest(String email) throws IOException, JSONException {
        JSONObject answer = JsonHttp.post(serviceUrl + "/help", new JSONObject().put("email", email));
        if (!answer.getBoolean("success")) {
            // The message key is needed in both cases; without it getString throws JSONException.
            throw new IOException(answer.getString("message"));
        }
        return answer.getString("message");
    }
}
