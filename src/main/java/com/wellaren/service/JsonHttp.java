/*
 * Posts a JSON body with a 5 s connect and 10 s read timeout and parses the whole answer as one
 * JSON object, disconnecting afterwards whatever happens.
 */
package com.wellaren.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts a JSON object to a server and reads the JSON object it answers.
 */
public final class JsonHttp {
    private JsonHttp() {
    }

    public static JSONObject post(String url, JSONObject request) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // setDoOutput makes HttpURLConnection send a POST; the body is written and closed
            // before getInputStream starts reading the answer.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes("UTF-8"));
            }
            // An error status makes getInputStream throw IOException; an empty body makes next()
            // throw NoSuchElementException.
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } finally {
            connection.disconnect();
        }
    }
}
