// Stand-in for the forum server (not to be had): it serves the forums of a data file (config,
// members with their passwords, threads with their posts' authors) and keeps the connections
// the app opens, each a guest or signed in as a member; statistics are counted from both.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ForumServer extends JsonServer {
    private final JSONArray forums;
    private final Map<String, Connection> connections = new HashMap<>();

    public ForumServer(String dataFile) throws IOException, JSONException {
        forums = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8")).getJSONArray("forums");
    }

    @Override
    protected synchronized JSONObject answer(String action, JSONObject request) throws JSONException {
        long forumId = request.getLong("moduleId");
        JSONObject forum = null;
        for (int index = 0; index < forums.length(); index++) {
            if (forums.getJSONObject(index).getLong("id") == forumId) {
                forum = forums.getJSONObject(index);
            }
        }
        if (forum == null) {
            return failure("No forum with id " + forumId);
        }
        Connection connection = connections.get(request.optString("connection"));
        if (connection != null && connection.forumId != forumId) {
            connection = null;
        }
        switch (action) {
            case "connect":
                String token = UUID.randomUUID().toString();
                connections.put(token, new Connection(forumId));
                return success(new JSONObject().put("connection", token));
            case "config":
                return success(forum.getJSONObject("config"));
            case "signin":
                if (connection == null) {
                    return failure("Not connected");
                }
                JSONObject member = member(forum, request.optString("userName"));
                if (member == null || !member.getString("password").equals(request.optString("password"))) {
                    return failure("Wrong user name or password");
                }
                connection.member = member;
                return success(new JSONObject().put("userId", member.getLong("userId"))
                        .put("userName", member.getString("userName")).putOpt("avatarUrl", member.opt("avatarUrl")));
            case "signout":
                if (connection == null) {
                    return failure("Not connected");
                }
                connection.member = null;
                return success(new JSONObject());
            case "statistics":
                return success(statistics(forum, forumId));
            default:
                return failure("Unknown action " + action);
        }
    }

    private JSONObject statistics(JSONObject forum, long forumId) throws JSONException {
        JSONArray threads = forum.getJSONArray("threads");
        JSONArray members = forum.getJSONArray("members");
        int posts = 0;
        Set<String> authors = new HashSet<>();
        for (int index = 0; index < threads.length(); index++) {
            JSONArray threadPosts = threads.getJSONObject(index).getJSONArray("posts");
            posts += threadPosts.length();
            for (int post = 0; post < threadPosts.length(); post++) {
                if (member(forum, threadPosts.getString(post)) != null) {
                    authors.add(threadPosts.getString(post));
                }
            }
        }
        int signedIn = 0;
        int guests = 0;
        for (Connection connection : connections.values()) {
            if (connection.forumId == forumId) {
                if (connection.member != null) {
                    signedIn++;
                } else {
                    guests++;
                }
            }
        }
        return new JSONObject().put("totalThreads", threads.length()).put("totalPosts", posts)
                .put("totalMembers", members.length()).put("activeMembers", authors.size())
                .put("totalOnline", signedIn).put("guestOnline", guests);
    }

    private static JSONObject member(JSONObject forum, String userName) throws JSONException {
        JSONArray members = forum.getJSONArray("members");
        for (int index = 0; index < members.length(); index++) {
            if (members.getJSONObject(index).getString("userName").equals(userName)) {
                return members.getJSONObject(index);
            }
        }
        return null;
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }

    private static final class Connection {
        final long forumId;
        JSONObject member;

        Connection(long forumId) {
            this.forumId = forumId;
        }
    }
}
