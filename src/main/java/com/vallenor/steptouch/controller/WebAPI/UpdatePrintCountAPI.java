/*
 * Reports a device's print count to the server without waiting for the answer. updatePrintCount
 * builds a JSON body with macadd and count in onPreExecute and posts it through CallAPI.callGet on
 * the thread pool. The result is only logged in onPostExecute.
 */
package com.vallenor.steptouch.controller.WebAPI;

import android.os.AsyncTask;
import android.util.Log;

import com.vallenor.steptouch.controller.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePrintCountAPI {

    /**
     * Endpoint built by appending the script name to the shared base URL in Constants.
     */
    private static String urlUpdateCount = Constants.urlSchema + "mac_insert.php";
    private static final String TAG = "UpdatePrintCountAPI";

    public static void updatePrintCount(String macAddress, String count) {
        Log.e(TAG, "updatePrintCount: mac : " + macAddress + " count : " + count);
        // A one-element array lets the anonymous task set the body in onPreExecute and read it in
        // doInBackground. It stays null if building the JSON fails.
        final String[] data = {null};

        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("macadd", macAddress);
                    jsonObject.put("count", count);
                    data[0] = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // A null body makes callGet's equals check throw inside its own try, so the logged
                // result then has responseCode 0.
                JSONObject j = CallAPI.callGet(urlUpdateCount, data[0]);
                return j.toString();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.e(TAG, "onPostExecute: " + s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }
}
