/*
 * Maps a failed request, held as a SpecificError with a throwable or a parsed ServerError, to an
 * error type that a subclass creates. resolve checks categories in a fixed order: connectivity
 * exceptions, then relogin cases, then errors forced to the general type, then any server error
 * with a code and reason, which goes to getTypeSpecificError. Subclasses implement the four
 * factory methods and use the protected predicates, each of which matches a numeric code together
 * with a reason string from ErrorReasons, to pick their specific type.
 */
package com.cyvotia.core.network.networkLayer.rest;

import android.text.TextUtils;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotSessionException;
import com.cyvotia.core.network.responses.errors.ServerError;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Locale;

public abstract class ErrorResolver<T extends ErrorType> {

    private static final String DEFAULT_DEBUG_MESSAGE = "(No additional information provided)";
    /**
     * Null means no error was recorded; several helpers guard with isErrorExist before reading it.
     */
    private SpecificError<ServerError> mError;

    public ErrorResolver(SpecificError<ServerError> mError) {
        this.mError = mError;
    }

    public final T resolve() {
        // Starting from the general type means a null mError still yields it, with no debug
        // message composed.
        T errorType = getGeneralError();

        if (isErrorExist()) {
            // Order settles overlaps: a connectivity throwable wins even when a server error is
            // also present, and the general list (such as 403 auth.invalidAppId or 500
            // util.internalError) is checked before the subclass ever sees the code.
            if (isConnectivityError()) {
                errorType = getConnectivityError();
            } else if (isSessionExpiredError() || isUnauthorized()) {
                errorType = getRequiresReloginError();
            } else if (isCopilotGeneralError() || isInvalidAppId() || isPasswordExpired() || isInternalServerError()) {
                errorType = getGeneralError();
            } else if (hasCodeAndReason()) {
                errorType = getTypeSpecificError();
            }

            // A subclass may return null from getTypeSpecificError for codes it does not handle,
            // and this falls back to the general type.
            if (errorType == null) {
                errorType = getGeneralError();
            }

            // Only a type that already carries a non-empty debug message has it replaced by the
            // composed one.
            if (errorType != null && !TextUtils.isEmpty(errorType.getDebugMessage())) {
                errorType.setDebugMessage(composeDebugMessage());
            }
        }

        return errorType;
    }

    private boolean isCopilotGeneralError() {
        return isErrorExist() && hasThrowable() && mError.getThrowable() instanceof CopilotGeneralErrorException;
    }

    private boolean isSessionExpiredError() {
        return isErrorExist() && hasThrowable() && mError.getThrowable() instanceof CopilotSessionException;
    }

    private boolean isConnectivityError() {
        return isErrorExist() && hasThrowable() && (mError.getThrowable() instanceof ConnectException
                || mError.getThrowable() instanceof SocketTimeoutException
                || mError.getThrowable() instanceof UnknownServiceException
                || mError.getThrowable() instanceof UnknownHostException);
    }

    private boolean isErrorExist() {
        return mError != null;
    }

    /**
     * Needs a non-null mError, which callers ensure through isErrorExist; -1 marks a missing code,
     * and both a non-empty reason and a real code are required.
     */
    private boolean hasCodeAndReason() {
        return mError.getSpecificError() != null && !TextUtils.isEmpty(mError.getSpecificError().getErrorReason()) && mError.getSpecificError().getErrorCode() != -1;
    }

    /**
     * Matches on code alone; for example a code of 404 with isErrorMatching(403, 404) returns
     * true. Without a code and reason, getErrorCode yields -1.
     */
    protected boolean isErrorMatching(int... errorCodes) {
        for (int code : errorCodes) {
            if (getErrorCode() == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both parts must match, and an empty expected reason never matches; code 401 with reason
     * auth.unauthorized makes isUnauthorized true, while 401 with auth.passwordExpired does not.
     */
    protected boolean isErrorMatching(int errorCode, String errorReason) {
        return getErrorCode() == errorCode && !TextUtils.isEmpty(errorReason) && errorReason.equals(getErrorReason());
    }

    private String getErrorReason() {
        return isErrorExist() && hasCodeAndReason() ? mError.getSpecificError().getErrorReason() : "";
    }

    private int getErrorCode() {
        return isErrorExist() && hasCodeAndReason() ? mError.getSpecificError().getErrorCode() : -1;
    }

    private boolean hasThrowable() {
        return isErrorExist() && mError.getThrowable() != null;
    }

    protected abstract T getRequiresReloginError();

    protected abstract T getConnectivityError();

    protected abstract T getGeneralError();

    protected abstract T getTypeSpecificError();

    /**
     * Prefers the throwable's message, which Throwable.getMessage may return as null; otherwise
     * formats the server fields with Locale.US so digits stay ASCII, e.g. reason
     * util.entityNotFound, code 404, message x gives Due to reason = `util.entityNotFound`, code =
     * `404`, message = `x`. Needs a non-null mError.
     */
    protected String composeDebugMessage() {
        if (mError.getThrowable() != null) {
            return mError.getThrowable().getMessage();
        } else if (mError.getSpecificError() != null) {
            String reason = mError.getSpecificError().getErrorReason();
            int errorCode = mError.getSpecificError().getErrorCode();
            String message = mError.getSpecificError().getErrorMessage();
            return String.format(Locale.US, "Due to reason = `%s`, code = `%d`, message = `%s`", reason, errorCode, message).toString();
        }

        return DEFAULT_DEBUG_MESSAGE;
    }

    /**
     * Several reasons share code 403, so the reason string is what tells these checks apart.
     */
    protected final boolean isApplicationIdIsNotValid() {
        return isErrorMatching(403, ErrorReasons.APPLICATION_ID_NOT_VALID);
    }

    /**
     * Along with CopilotSessionException, this 401 reason sends resolve to
     * getRequiresReloginError.
     */
    private boolean isUnauthorized() {
        return isErrorMatching(401, ErrorReasons.UNAUTHORIZED);
    }

    protected final boolean isOperationForbidden() {
        return isErrorMatching(403, ErrorReasons.OPERATION_FORBIDDEN);
    }

    private boolean isInternalServerError() {
        return isErrorMatching(500, ErrorReasons.INTERNAL_ERROR);
    }

    /**
     * This and isPasswordExpired feed the general branch of resolve, so subclasses never receive
     * these two cases.
     */
    private boolean isInvalidAppId() {
        return isErrorMatching(403, ErrorReasons.AUTH_INVALID_APP_ID);
    }

    private boolean isPasswordExpired() {
        return isErrorMatching(401, ErrorReasons.PASSWORD_EXPIRED);
    }

    protected final boolean isEntityNotFound() {
        return isErrorMatching(404, ErrorReasons.ENTITY_NOT_FOUND);
    }

    protected final boolean isInvalidParameters() {
        return isErrorMatching(400, ErrorReasons.COMMON_MISSING_FIELDS);
    }

    protected final boolean isInvalidPermissions() {
        return isErrorMatching(403, ErrorReasons.INVALID_PERMISSION);
    }

    protected final boolean isPasswordPolicyViolation() {
        return isErrorMatching(400, ErrorReasons.PASSWORD_POLICY_VIOLATION);
    }

    protected final boolean isUserAlreadyExists() {
        return isErrorMatching(409, ErrorReasons.AUTH_USER_ALREADY_EXISTS);
    }

    protected final boolean isMarkedForDeletion() {
        return isErrorMatching(403, ErrorReasons.MARKED_FOR_DELETION);
    }

    protected final boolean isThingAlreadyAssociated() {
        return isErrorMatching(403, ErrorReasons.ASSOCIATION_FAILURE_THING_ALREADY_ASSOCIATED);
    }

    protected final boolean isThingNotAllowed() {
        return isErrorMatching(403, ErrorReasons.ASSOCIATION_FAILURE_THING_NOT_ALLOWED);
    }

    protected final boolean isUserAlreadyVerified() {
        return isErrorMatching(409, ErrorReasons.AUTH_USER_ALREADY_VERIFIED);
    }

    protected final boolean isPasswordResetFailed() {
        return isErrorMatching(403, ErrorReasons.AUTH_RESET_PASSWORD_FAILED);
    }

    protected final boolean isInvalidEmail() {
        return isErrorMatching(400, ErrorReasons.INVALID_EMAIL);
    }

    protected final boolean isEmailNotVerified() {
        return isErrorMatching(412, ErrorReasons.EMAIL_NOT_VERIFIED);
    }

    /**
     * Compared by exact, case-sensitive equals against the error reason returned by the server.
     */
    public static class ErrorReasons {

        public static final String COMMON_MISSING_FIELDS = "common.missingFields";
        public static final String ENTITY_NOT_FOUND = "util.entityNotFound";
        public static final String APPLICATION_ID_NOT_VALID = "auth.applicationIdIsNotValid";
        public static final String OPERATION_FORBIDDEN = "util.operationForbidden";
        public static final String ENTITY_EXISTS = "util.entityExists";
        public static final String NO_ACTIVE_RAF_PROGRAM = "raf.noActiveProgram";
        public static final String UNAUTHORIZED = "auth.unauthorized";
        public static final String INVALID_PERMISSION = "auth.invalidPermissions";
        public static final String INTERNAL_ERROR = "util.internalError";
        public static final String AUTH_INVALID_APP_ID = "auth.invalidAppId";
        public static final String PASSWORD_EXPIRED = "auth.passwordExpired";
        public static final String PASSWORD_POLICY_VIOLATION = "auth.passwordPolicyViolation";
        public static final String AUTH_USER_ALREADY_EXISTS = "auth.userAlreadyExists";
        public static final String MARKED_FOR_DELETION = "auth.markedForDeletion";
        public static final String ASSOCIATION_FAILURE_THING_ALREADY_ASSOCIATED = "associationFailure.thingAlreadyAssociated";
        public static final String ASSOCIATION_FAILURE_THING_NOT_ALLOWED = "associationFailure.thingNotAllowed";
        public static final String AUTH_USER_ALREADY_VERIFIED = "auth.userAlreadyVerified";
        public static final String AUTH_RESET_PASSWORD_FAILED = "auth.passwordResetFailed";
        public static final String INVALID_EMAIL = "auth.invalidEmail";
        public static final String EMAIL_NOT_VERIFIED = "auth.emailNotVerified";

    }
}
