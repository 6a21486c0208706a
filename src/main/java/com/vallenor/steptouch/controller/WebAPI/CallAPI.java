/*
 * Sends one HTTP request and wraps the outcome in a JSONObject with the keys responseCode and
 * response. callGet chooses POST when the data string is non-empty and GET otherwise. It then
 * reads the body through getResponseText, from the input stream on 200 and from the error stream
 * on any other code. Exceptions are caught inside callGet, so the caller gets the object back
 * rather than an exception.
 */
package com.vallenor.steptouch.controller.WebAPI;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CallAPI {

    /**
     * Milliseconds allowed to establish the connection, so 20000 is 20 seconds.
     */
    public static final int CONNECTION_TIME_OUT = 20000;
    /**
     * Milliseconds allowed to wait on a read once connected, so 10000 is 10 seconds.
     */
    public static final int READ_TIME_OUT = 10000;

    /**
     * Reads the whole stream one char at a time into a string, using the platform default charset,
     * and returns an empty string for a null stream. If reading or closing throws, the text
     * gathered so far is dropped and the returned text is the exception's message and cause
     * instead of the body.
     */
    private static String getResponseText(InputStream stringStream) {
        StringBuilder response = new StringBuilder();
        if (stringStream != null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(stringStream));
                int value;
                while ((value = reader.read()) != -1) {
                    response.append((char) value);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                response = new StringBuilder();
                response.append("Message = ").append(ex.getMessage()).append("Cause = ").append(ex.getCause());
            } finally {
                try {

                    // The reader is non-null once it was built, and closing it also closes the
                    // wrapped stream.
                    if (reader != null) {
                        reader.close();
                        stringStream.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    response = new StringBuilder();
                    response.append("Message = ").append(ex.getMessage()).append("Cause = ").append(ex.getCause());
                }
            }
        }

        return response.toString();
    }

    /**
     * Returns a new JSONObject for each call. If strURL is malformed, the URL constructor throws
     * inside the try and the caller gets code 0.
     */
    public static JSONObject callGet(final String strURL, String data) {

        // The result and body are kept per call, so that calls on different threads stay apart.
        JSONObject jsonResult = new JSONObject();
        String response = "";
        try {
            // The result is seeded with responseCode 0 and an empty body before any network
            // work. So any exception returns code 0 with an empty body.
            jsonResult.put("responseCode", 0);
            jsonResult.put("response", response);
            URL url = new URL(strURL);
            Log.i("CallAPI", "callGet: " + strURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CallAPI.CONNECTION_TIME_OUT);
            conn.setReadTimeout(CallAPI.READ_TIME_OUT);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setUseCaches(false);

            Log.e("Http Request", url.toString() + " >> " + data);

            // A non-empty data string makes the request a POST with data as its UTF-8 body. A null
            // data string throws here, and the catch below leaves code 0.
            if (!data.equals("")) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);

                // The body is flushed and closed before the response code is requested, so the
                // whole payload is written first.
                writer.flush();
                writer.close();
                os.flush();
                os.close();
            } else {
                conn.setRequestMethod("GET");
            }

            // getResponseCode runs the request and waits for the reply; a timeout or network error
            // here throws and leaves code 0.
            int responseCode = conn.getResponseCode();

            // Only exactly 200 counts as success; any other code, such as 404, returns that code
            // with the error body.
            if (responseCode == 200) {

                response = CallAPI.getResponseText(conn.getInputStream());
                conn.disconnect();
                Log.e("Http Responsse Succ :", response);
                jsonResult.put("responseCode", responseCode);
                jsonResult.put("response", response);

            } else {

                // getErrorStream can return null when the server sent no error body, and
                // getResponseText then gives an empty string.
                response = CallAPI.getResponseText(conn.getErrorStream());
                conn.disconnect();
                Log.e("Http Responsse Error :", response);

                jsonResult.put("responseCode", responseCode);
                jsonResult.put("response", response);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // The returned object still shows code 0 for this call.
        }

        return jsonResult;
    }
}
