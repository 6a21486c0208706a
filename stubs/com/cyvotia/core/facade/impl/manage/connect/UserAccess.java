// Stands in for the bundled Copilot SDK's account calls (com.cyvotia.core.facade.impl.manage.connect),
// which are not in the repository: CopilotConnect.User, written from ForgotPasswordActivity and
// SignUpActivity.
package com.cyvotia.core.facade.impl.manage.connect;

import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.core.network.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class UserAccess {

    private final SignInService mService;

    UserAccess(SignInService service) {
        mService = service;
    }

    /**
     * An email no account has gives ResetPasswordError.InvalidParameters.
     */
    public RequestBuilder<Void, ResetPasswordError> resetPassword(final String email) {
        return new ConnectRequest<Void, ResetPasswordError>() {
            @Override
            public void execute(RequestListener<Void, ResetPasswordError> listener) {
                mService.resetPassword(email, listener);
            }
        };
    }

    /**
     * elevateAnonymousUser().withEmailPassword(...): gives the signed-in anonymous account an email and
     * password, through the web server.
     */
    public ElevateAnonymousUserRequestBuilder elevateAnonymousUser() {
        return new ElevateAnonymousUserRequestBuilder();
    }

    public class ElevateAnonymousUserRequestBuilder {

        public RequestBuilder<Void, ElevateAnonymousUserError> withEmailPassword(final String email, final String password,
                                                                                final String firstName, final String lastName) {
            return new ConnectRequest<Void, ElevateAnonymousUserError>() {
                @Override
                public void execute(RequestListener<Void, ElevateAnonymousUserError> listener) {
                    mService.elevateAnonymousUser(email, password, firstName, lastName, listener);
                }
            };
        }
    }
}
