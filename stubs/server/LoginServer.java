// Stand-in for the app's login service (not to be had): it takes a social login that carries a
// token, and a login help request for a well-formed email address.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class LoginServer extends JsonServer {

    @Override
    protected synchronized JSONObject answer(String action, JSONObject request) throws JSONException {
        switch (action) {
            case "login":
                if (!"GOOGLE".equals(request.optString("provider"))) {
                    return new JSONObject().put("status", "UNKNOWN_PROVIDER");
                }
                if (request.optString("token").isEmpty()) {
                    return new JSONObject().put("status", "INVALID_TOKEN");
                }
                return new JSONObject().put("status", "SUCCESS").put("session", UUID.randomUUID().toString());
            case "help":
                String email = request.optString("email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return new JSONObject().put("success", false).put("message", "Not an email address: " + email);
                }
                return new JSONObject().put("success", true).put("message", "Login help sent to " + email);
            default:
                throw new IllegalArgumentException("Unknown action " + action);
        }
    }
}
