// Stands in for the bundled Copilot SDK's token response
// (com.cyvotia.authentication.communication.responses), which is not in the repository: the server's
// answer {"accessToken": "..."} to the authenticated auth calls.
package com.cyvotia.authentication.communication.responses;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("accessToken")
    private String mAccessToken;

    public String getAccessToken() {
        return mAccessToken;
    }
}
