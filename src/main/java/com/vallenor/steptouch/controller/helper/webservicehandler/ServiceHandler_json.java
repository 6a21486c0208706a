package com.vallenor.steptouch.controller.helper.webservicehandler;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one JSON request and returns the server's reply as text. Blocks, so it runs off the main
 * thread.
 */
public class ServiceHandler_json {

    /**
     * GET is never checked: any method other than POST sends a GET.
     */
    private static final int GET = 1;
    private static final int POST = 2;

    /**
     * Milliseconds: 20 s to connect, then up to 10 s waiting on each read of the reply.
     */
    private static final int CONNECTION_TIME_OUT = 20000;
    private static final int READ_TIME_OUT = 10000;

    /**
     * With method POST (2) the JSON body is sent as the request body; GET (1) sends none. Returns
     * the response body, also for an error status; a failed connection throws.
     */
    public String makeServiceCall(String url, int method, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECTION_TIME_OUT);
        connection.setReadTimeout(READ_TIME_OUT);
        connection.setRequestProperty("Content-Type", "application/json");
        try {
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                // For POST, jsonBody must not be null.
                outputStream.write(jsonBody.getBytes("UTF-8"));
                outputStream.close();
            } else {
                connection.setRequestMethod("GET");
            }
            int responseCode = connection.getResponseCode();
            Log.d("ServiceHandler_json", url + " answered " + responseCode);
            // For status 400 and above getInputStream throws, so the body is read from the error
            // stream.
            InputStream inputStream = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // getErrorStream can be null when there is no body; the result is then an empty
            // string.
            if (inputStream != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    response.write(buffer, 0, count);
                }
                inputStream.close();
            }
            return response.toString("UTF-8");
        } finally {
            // Runs on success and on exception alike, so the connection is released either way.
            connection.disconnect();
        }
    }
}
