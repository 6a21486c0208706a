// Stands in for the bundled Copilot SDK's server error (com.cyvotia.core.network.responses.errors),
// which is not in the repository: written from ErrorResolver. The server answers an error with its
// HTTP status and a body {"reason": "...", "message": "..."}.
package com.cyvotia.core.network.responses.errors;

import com.google.gson.annotations.SerializedName;

public class ServerError {

    @SerializedName("reason")
    private String mErrorReason;

    @SerializedName("message")
    private String mErrorMessage;

    /**
     * The HTTP status; -1 when there is none.
     */
    private transient int mErrorCode = -1;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorReason() {
        return mErrorReason;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
