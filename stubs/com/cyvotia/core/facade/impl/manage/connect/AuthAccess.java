// Stands in for the bundled Copilot SDK's sign-up/login calls (com.cyvotia.core.facade.impl.manage.connect),
// which are not in the repository: CopilotConnect.Auth, written from SignUpActivity,
// MainSelectedGalleryAdapter and SettingsActivity.
package com.cyvotia.core.facade.impl.manage.connect;

import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.network.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class AuthAccess {

    private final SignInService mService;

    AuthAccess(SignInService service) {
        mService = service;
    }

    /**
     * signup().withNoGdprConsentRequired().anonymously() or .withEmailPassword(...); either starts a
     * session for the new account.
     */
    public SignupRequestBuilder signup() {
        return new SignupRequestBuilder();
    }

    /**
     * login().withEmailPassword(email, password): a wrong email or password gives
     * LoginError.InvalidCredentials; otherwise the account's session starts.
     */
    public LoginRequestBuilder login() {
        return new LoginRequestBuilder();
    }

    /**
     * Ends the session, if there is one.
     */
    public RequestBuilder<Void, LogoutError> logout() {
        return new ConnectRequest<Void, LogoutError>() {
            @Override
            public void execute(RequestListener<Void, LogoutError> listener) {
                mService.logout(listener);
            }
        };
    }

    public class SignupRequestBuilder {

        /**
         * The account is created without asking the user for a GDPR consent.
         */
        public SignupMethodBuilder withNoGdprConsentRequired() {
            return new SignupMethodBuilder();
        }
    }

    public class SignupMethodBuilder {

        public RequestBuilder<Void, SignupAnonymouslyError> anonymously() {
            return new ConnectRequest<Void, SignupAnonymouslyError>() {
                @Override
                public void execute(RequestListener<Void, SignupAnonymouslyError> listener) {
                    mService.signupAnonymously(listener);
                }
            };
        }

        public RequestBuilder<Void, SignupError> withEmailPassword(final String email, final String password,
                                                                  final String firstName, final String lastName) {
            return new ConnectRequest<Void, SignupError>() {
                @Override
                public void execute(RequestListener<Void, SignupError> listener) {
                    mService.signup(email, password, firstName, lastName, listener);
                }
            };
        }
    }

    public class LoginRequestBuilder {

        public RequestBuilder<Void, LoginError> withEmailPassword(final String email, final String password) {
            return new ConnectRequest<Void, LoginError>() {
                @Override
                public void execute(RequestListener<Void, LoginError> listener) {
                    mService.login(email, password, listener);
                }
            };
        }
    }
}
