/*
 * Posts JSON bodies to the lookup API and turns each reply into a callback on the main thread.
 * Authenticate posts the stored client credentials to "token" and keeps the returned token in a
 * field, and Post sends that token as a Bearer header on every later request. ResidentDetails
 * always authenticates first and only then posts the username to "residents". Each Post runs on a
 * new thread and hands either the response text or null back through mainHandler. There, a null
 * body or a JSONException thrown while handling the body both end in failed().
 */
package com.dalmevel.residentportal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the resident-lookup API. Requests run on a background thread; every callback is
 * delivered on the main thread.
 */
public class HMApiClient {
    /**
     * The path is appended with no separator added, so any slash between base and path must
     * already be at the end of this resource string.
     */
    private final String apiUrl;
    private final JSONObject credentials;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until the first successful Authenticate, and Post adds no Authorization header
     * while it is null. Each later Authenticate overwrites it.
     */
    private String token;

    /**
     * Handles the body of one request on the main thread; a body that is not the expected JSON
     * counts as a failure.
     */
    private interface Answer {
        void received(String body) throws JSONException;
        void failed();
    }

    /**
     * Throws JSONException only from the put calls that build the credentials object.
     */
    public HMApiClient(Context context) throws JSONException {
        this.apiUrl = context.getString(R.string.api_url);
        this.credentials = new JSONObject()
                .put("ClientId", context.getString(R.string.api_client_id))
                .put("ClientSecret", context.getString(R.string.api_client_secret));
    }

    /**
     * Exchanges the client credentials for a token, kept for the requests that follow.
     */
    public void Authenticate(final AuthCallback callback) {
        Post("token", this.credentials, new Answer() {
            @Override
            public void received(String body) throws JSONException {
                // If the reply is not an object with a "Token" string, getString throws. Post
                // turns that into failed(), so authSuccess is not called and the old token is
                // kept.
                token = new JSONObject(body).getString("Token");
                callback.authSuccess();
            }

            @Override
            public void failed() {
                callback.authFailure();
            }
        });
    }

    /**
     * Runs a fresh token exchange before every lookup. A failure at either step ends in exactly
     * one residentFailure call, and a reply that is not a JSON array also counts as a failure.
     */
    public void ResidentDetails(String username, final ResidentCallback callback) throws JSONException {
        final JSONObject request = new JSONObject().put("Username", username);

        Authenticate(new AuthCallback() {
            @Override
            public void authSuccess() {
                Post("residents", request, new Answer() {
                    @Override
                    public void received(String body) throws JSONException {
                        callback.residentSuccess(new JSONArray(body));
                    }

                    @Override
                    public void failed() {
                        callback.residentFailure();
                    }
                });
            }

            @Override
            public void authFailure() {
                callback.residentFailure();
            }
        });
    }

    private void Post(final String path, final JSONObject json, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when any IOException occurs, including a malformed URL or an HTTP
                // error status, and null is how the main-thread step tells failure from success.
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    if (token != null) {
                        connection.setRequestProperty("Authorization", "Bearer " + token);
                    }
                    connection.setDoOutput(true);
                    OutputStream output = connection.getOutputStream();
                    output.write(json.toString().getBytes("UTF-8"));
                    output.close();

                    // An HTTP error status makes getInputStream throw.
                    InputStream input = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies 4096-byte chunks until read returns -1, so a reply of any length is
                    // gathered before decoding.
                    for (int count; (count = input.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, count);
                    }
                    input.close();
                    body = bytes.toString("UTF-8");
                } catch (IOException exception) {
                    // The exception is swallowed here; execution continues and reports the null
                    // body as a failure.
                    exception.printStackTrace();
                }

                // The anonymous Runnable below can capture only a final variable, and body is
                // reassigned inside the try.
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (result == null) {
                                answer.failed();
                            } else {
                                answer.received(result);
                            }
                        } catch (JSONException exception) {
                            answer.failed();
                        }
                    }
                });
            }
        }).start();
    }
}
