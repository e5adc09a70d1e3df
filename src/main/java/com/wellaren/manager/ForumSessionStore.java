/*
 * Keeps one ForumSession per module id and fills it from the forum server: connect stores a
 * connection, loadConfig and loadUser connect first when none is held, and signOut clears the
 * user. Every request goes through call, which adds the session's module id and connection and
 * posts to the server URL plus the action name. One pair of credentials serves all modules.
 */
package com.wellaren.manager;

import com.wellaren.data.forum.ForumConfig;
import com.wellaren.data.forum.ForumSession;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.data.forum.ForumUser;
import com.wellaren.service.JsonHttp;
import com.wellaren.service.forum.ForumResponse;
import com.wellaren.util.ExceptionLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a ForumSession for each forum module and talks to the forum server for them. Every call
 * posts the module id and the session's connection with its own fields, and the server answers
 * success, message and data. userName and password are the credentials loadUser signs in with.
 */
public final class ForumSessionStore {
    public String userName;
    public String password;
    private final String serverUrl;
    private final Map<Long, ForumSession> sessions = new HashMap<>();

    public ForumSessionStore(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Creates the session on first request and returns that same instance afterwards, so every
     * caller shares one state per module.
     */
    public synchronized ForumSession getForumSession(long moduleId) {
        ForumSession session = sessions.get(moduleId);
        if (session == null) {
            session = new ForumSession(moduleId);
            sessions.put(moduleId, session);
        }
        return session;
    }

    public boolean hasCredentials() {
        return userName != null && password != null;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Opens a connection to the module's forum; the session keeps none when the server refuses.
     */
    public void connect(long moduleId) throws IOException, JSONException {
        ForumSession session = getForumSession(moduleId);
        // JSONObject.put drops a null connection, so a first connect sends only moduleId; an
        // answer without data leaves the connection unchanged.
        JSONObject data = call("connect", session, new JSONObject()).optJSONObject("data");
        if (data != null) {
            session.connection = data.getString("connection");
        }
    }

    public void loadConfig(long moduleId) throws IOException, JSONException {
        JSONObject data = call("config", connected(moduleId), new JSONObject()).optJSONObject("data");
        if (data != null) {
            ForumConfig config = new ForumConfig();
            // optString returns "" for missing keys, so an absent flag reads as off in
            // ForumSession.
            config.signUpEnabled = data.optString("signUpEnabled");
            config.guestPeopleEnabled = data.optString("guestPeopleEnabled");
            config.guestSearchEnabled = data.optString("guestSearchEnabled");
            config.messageEnabled = data.optString("messageEnabled");
            config.conversationEnabled = data.optString("conversationEnabled");
            config.peopleHidden = data.optString("peopleHidden");
            // The whole config is replaced only when data is present; otherwise the previous
            // config, possibly null, stays.
            getForumSession(moduleId).config = config;
        }
    }

    /**
     * Signs in with the stored credentials, if any. A refused sign-in leaves the session a guest.
     */
    public void loadUser(long moduleId) throws IOException, JSONException {
        if (!hasCredentials()) {
            return;
        }
        ForumSession session = connected(moduleId);
        JSONObject request = new JSONObject().put("userName", userName).put("password", password);
        JSONObject data = call("signin", session, request).optJSONObject("data");
        // Without data the user field is not touched, so a session already signed in stays signed
        // in.
        if (data != null) {
            ForumUser user = new ForumUser();
            // A data object lacking userId or userName makes getLong or getString throw
            // JSONException, and the user is not set.
            user.userId = data.getLong("userId");
            user.userName = data.getString("userName");
            user.avatarUrl = data.optString("avatarUrl", null);
            session.user = user;
        }
    }

    /**
     * Signs the module's connection out on the server. False when the server refuses or is not
     * reachable.
     */
    public boolean signOut(long moduleId) {
        ForumSession session = getForumSession(moduleId);
        // The user is cleared before the server call, so even a failed call leaves the session a
        // guest; the connection is kept.
        session.user = null;
        try {
            // An answer lacking success throws JSONException, which the catch turns into false
            // along with network errors.
            return call("signout", session, new JSONObject()).getBoolean("success");
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
            return false;
        }
    }

    public ForumResponse<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
        // Uses the session as it is, without connecting first, so the request carries whatever
        // connection the session holds.
        JSONObject answer = call("statistics", getForumSession(moduleId), new JSONObject());
        ForumResponse<ForumStatistics> response = new ForumResponse<>();
        response.success = answer.getBoolean("success");
        response.message = answer.optString("message", null);
        JSONObject data = answer.optJSONObject("data");
        if (data != null) {
            response.data = new ForumStatistics();
            // Example: data {"totalThreads": 12} gives totalThreads 12 and null for the five other
            // counts.
            response.data.totalThreads = count(data, "totalThreads");
            response.data.totalPosts = count(data, "totalPosts");
            response.data.totalMembers = count(data, "totalMembers");
            response.data.activeMembers = count(data, "activeMembers");
            response.data.totalOnline = count(data, "totalOnline");
            response.data.guestOnline = count(data, "guestOnline");
        }
        return response;
    }

    private ForumSession connected(long moduleId) throws IOException, JSONException {
        ForumSession session = getForumSession(moduleId);
        // Connects only when no connection is held; a refused connect leaves it null and the
        // caller goes on anyway.
        if (session.connection == null) {
            connect(moduleId);
        }
        return session;
    }

    private JSONObject call(String action, ForumSession session, JSONObject request) throws IOException, JSONException {
        // Writes moduleId and connection into the caller's request object itself; the URL is
        // serverUrl, a slash, then the action.
        request.put("moduleId", session.moduleId).put("connection", session.connection);
        return JsonHttp.post(serverUrl + "/" + action, request);
    }

    private static Long count(JSONObject data, String name) throws JSONException {
        return data.has(name) ? data.getLong(name) : null;
    }
}
