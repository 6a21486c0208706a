// Stands in for the bundled Copilot SDK's in-app web API (com.cyvotia.inapp), which is not in the
// repository: the Retrofit interface IamServerHandler calls.
package com.cyvotia.inapp

import com.cyvotia.inapp.network.responses.GetInAppConfigResponse
import com.cyvotia.inapp.network.responses.GetInAppMessagesResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface Service {
    /**
     * Answers {"activated": true, "pollingInterval": <seconds>, "touchpointPolicy":
     * {"minimumIntervalSeconds": <seconds>}, "authorizationType": "Bearer" | "Basic"}.
     */
    @GET("v4/inapp/configuration")
    fun getInAppConfiguration(
        @Query("os") os: String,
        @Query("appVersion") appVersion: String,
        @Query("sdkVersion") sdkVersion: String
    ): Call<GetInAppConfigResponse>

    @GET("v4/inapp/messages")
    fun getInAppData(): Call<GetInAppMessagesResponse>

    /**
     * Tells the server the message was shown; any 2xx answer, with or without a body, will do.
     */
    @POST("v4/inapp/messages/{messageId}/displayed")
    fun postMessageDisplayed(@Path("messageId") messageId: String): Call<Unit>
}
