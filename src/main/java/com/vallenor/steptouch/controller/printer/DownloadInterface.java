/*
 * Retrofit endpoint that streams a GET of a per-call URL, resolved against the base URL.
 */
package com.vallenor.steptouch.controller.printer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadInterface {
    @Streaming
    @GET
    Call<ResponseBody> downloadFiles(@Url String fileUrl);

}
