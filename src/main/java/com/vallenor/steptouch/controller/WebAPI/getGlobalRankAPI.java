/*
 * Fetches a device's global rank from the server and hands it to a callback from onPostExecute.
 * getRank sends a JSON body with macadd through CallAPI.callGet in the background. onPostExecute
 * parses the outer result and parses its response string again as JSON, then passes that object's
 * rank field to onGlobalRankSuccess. Any other code, including 0 when the request failed, goes to
 * onGlobalRankError with an empty message.
 */
package com.vallenor.steptouch.controller.WebAPI;

import android.os.AsyncTask;
import android.util.Log;

import com.vallenor.steptouch.controller.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class getGlobalRankAPI {

    private static String urlGlobalRank = Constants.urlSchema + "mac_glob.php";
    private static final String TAG = "getGlobalRankAPI";

    /**
     * Each getRank call ends in one of these two methods, invoked from onPostExecute.
     */
    public interface ResultCallBack {

        void onGlobalRankSuccess(int responseCode, String GlobalRank);

        void onGlobalRankError(int errorCode, String errorMessage);
    }

    public static void getRank(String macAddress, final ResultCallBack resultCallBack) {
        // Written only in doInBackground; the same string also reaches onPostExecute as its
        // argument.
        final String[] response = {null};
        final String[] data = {null};

        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("macadd", macAddress);
                    data[0] = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                response[0] = CallAPI.callGet(urlGlobalRank, data[0]).toString();
                return response[0];
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Starts at 0 so that a failure to parse the outer object reports code 0. If the
                // outer parse worked but the inner one fails, the real code, for example 200, is
                // reported with the parser's message.
                int responseCode = 0;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    responseCode = jsonObject.getInt("responseCode");
                    if (responseCode == 200) {
                        // The server body is itself JSON text, so it is parsed a second time
                        // before rank is read from it.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("response"));
                        resultCallBack.onGlobalRankSuccess(200, jsonObject1.getString("rank"));
                    } else {
                        resultCallBack.onGlobalRankError(responseCode, "");
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing "rank" is reported through the error callback.
                    e.printStackTrace();
                    resultCallBack.onGlobalRankError(responseCode, e.getMessage());
                }
                Log.e(TAG, "onPostExecute: " + s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }
}
