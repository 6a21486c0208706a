// Stands in for the bundled Copilot SDK's elevate request
// (com.cyvotia.authentication.communication.requests), which is not in the repository: the body of
// POST /v4/auth/elevateAnonymous, {"email", "password", "firstName", "lastName"}.
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

public class ElevateAnonymousRequest {

    @SerializedName("email")
    private final String mEmail;

    @SerializedName("password")
    private final String mPassword;

    @SerializedName("firstName")
    private final String mFirstName;

    @SerializedName("lastName")
    private final String mLastName;

    public ElevateAnonymousRequest(String email, String password, String firstName, String lastName) {
        mEmail = email;
        mPassword = password;
        mFirstName = firstName;
        mLastName = lastName;
    }
}
