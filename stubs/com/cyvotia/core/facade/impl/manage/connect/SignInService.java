// Stands in for the sign-in service behind the bundled Copilot SDK's own accounts (Manage.CopilotConnect):
// a plain stand-in that holds the accounts and things it is given in the SDK's shared preferences (so
// they survive a restart of the app), answers each call from them, and starts and ends the session
// through the SessionLifeTimeListener that Copilot hands it. Elevating an anonymous account goes
// through the web server (POST /v4/auth/elevateAnonymous).
package com.cyvotia.core.facade.impl.manage.connect;

import com.cyvotia.authentication.communication.networkLayer.rest.AuthenticatedApiServerHandler;
import com.cyvotia.authentication.communication.requests.ElevateAnonymousRequest;
import com.cyvotia.authentication.communication.responses.TokenResponse;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.authentication.model.validation.PasswordRuleId;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.core.storage.CopilotSharedPrefs;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingInfoModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

class SignInService {

    /**
     * The password policy: 6 to 32 characters, no white space.
     */
    static final List<PasswordRule> PASSWORD_RULES = Collections.unmodifiableList(Arrays.asList(
            new PasswordRule(PasswordRuleId.MinimumLength, 6),
            new PasswordRule(PasswordRuleId.MaximumLength, 32),
            new PasswordRule(PasswordRuleId.RejectWhiteSpace, 1)));

    private final CopilotSharedPrefs mPrefs;
    private final TokenProviderContainer mTokenProviderContainer;
    private final SessionLifeTimeListener mSessionLifeTimeListener;
    private final AuthenticatedApiServerHandler mApiServerHandler;
    private final Gson mGson = new Gson();
    private final List<Account> mAccounts;
    private final List<Thing> mThings;
    private String mUserId;

    SignInService(CopilotSharedPrefs prefs, TokenProviderContainer tokenProviderContainer,
                  SessionLifeTimeListener sessionLifeTimeListener, AuthenticatedApiServerHandler apiServerHandler) {
        mPrefs = prefs;
        mTokenProviderContainer = tokenProviderContainer;
        mSessionLifeTimeListener = sessionLifeTimeListener;
        mApiServerHandler = apiServerHandler;
        mAccounts = load(prefs.getConnectAccounts(), new TypeToken<List<Account>>() { });
        mThings = load(prefs.getConnectThings(), new TypeToken<List<Thing>>() { });

        // A session left from the previous run goes on.
        Session session = mGson.fromJson(prefs.getConnectSession(), Session.class);
        if (session != null) {
            mUserId = session.userId;
            mTokenProviderContainer.setAccessToken(session.accessToken);
            mSessionLifeTimeListener.onLoggedInSessionStarted(mUserId);
        }
    }

    synchronized void signupAnonymously(RequestListener<Void, SignupAnonymouslyError> listener) {
        startSession(addAccount(null, null, null, null));
        ConnectRequest.success(listener, null);
    }

    synchronized void signup(String email, String password, String firstName, String lastName,
                             RequestListener<Void, SignupError> listener) {
        if (findAccount(email) != null) {
            ConnectRequest.error(listener, SignupError.UserAlreadyExists);
        } else if (!isPasswordValid(password)) {
            ConnectRequest.error(listener, SignupError.PasswordPolicyViolation);
        } else {
            startSession(addAccount(email, password, firstName, lastName));
            ConnectRequest.success(listener, null);
        }
    }

    synchronized void login(String email, String password, RequestListener<Void, LoginError> listener) {
        Account account = findAccount(email);
        if (account == null || !account.password.equals(password)) {
            ConnectRequest.error(listener, LoginError.InvalidCredentials);
        } else {
            startSession(account);
            ConnectRequest.success(listener, null);
        }
    }

    synchronized void logout(RequestListener<Void, LogoutError> listener) {
        endSession();
        ConnectRequest.success(listener, null);
    }

    /**
     * There is no mail to send here: an existing account is all that is checked. An email no account
     * has is a wrong parameter, an error ForgotPasswordActivity tells the user about.
     */
    synchronized void resetPassword(String email, RequestListener<Void, ResetPasswordError> listener) {
        if (findAccount(email) == null) {
            ConnectRequest.error(listener, ResetPasswordError.InvalidParameters);
        } else {
            ConnectRequest.success(listener, null);
        }
    }

    synchronized void elevateAnonymousUser(final String email, final String password, final String firstName,
                                           final String lastName, final RequestListener<Void, ElevateAnonymousUserError> listener) {
        final Account account = currentAccount();
        if (account == null) {
            ConnectRequest.error(listener, ElevateAnonymousUserError.RequiresRelogin);
        } else if (account.email != null) {
            ConnectRequest.error(listener, ElevateAnonymousUserError.CannotElevateANonAnonymousUser);
        } else if (findAccount(email) != null) {
            ConnectRequest.error(listener, ElevateAnonymousUserError.UserAlreadyExists);
        } else if (!isPasswordValid(password)) {
            ConnectRequest.error(listener, ElevateAnonymousUserError.PasswordPolicyViolation);
        } else {
            mApiServerHandler.elevateAnonymous(new ElevateAnonymousRequest(email, password, firstName, lastName),
                    new ApiCallback<TokenResponse, ServerError>() {
                        @Override
                        public void onSuccess(TokenResponse response) {
                            onElevated(account, email, password, firstName, lastName, response.getAccessToken());
                            listener.success(null);
                        }

                        @Override
                        public void onFailure(SpecificError<ServerError> error) {
                            listener.error(new ElevateAnonymousUserErrorResolver(error).resolve());
                        }
                    });
        }
    }

    /**
     * The account keeps its id; the session goes on with the token the server gave.
     */
    private synchronized void onElevated(Account account, String email, String password, String firstName,
                                         String lastName, String accessToken) {
        account.email = email;
        account.password = password;
        account.firstName = firstName;
        account.lastName = lastName;
        mPrefs.setConnectAccounts(mGson.toJson(mAccounts));
        if (account.userId.equals(mUserId)) {
            saveSession(accessToken);
        }
    }

    synchronized void fetchThings(RequestListener<List<ThingModel>, FetchThingsError> listener) {
        if (mUserId == null) {
            ConnectRequest.error(listener, FetchThingsError.RequiresRelogin);
            return;
        }
        List<ThingModel> things = new ArrayList<>();
        for (Thing thing : mThings) {
            if (thing.userId.equals(mUserId)) {
                things.add(thing.toModel());
            }
        }
        ConnectRequest.success(listener, things);
    }

    synchronized void updateThing(String physicalId, String name, String firmware, ThingStatusModel status,
                                  RequestListener<ThingModel, UpdateThingError> listener) {
        Thing thing = findThing(physicalId);
        if (mUserId == null) {
            ConnectRequest.error(listener, UpdateThingError.RequiresRelogin);
        } else if (thing == null) {
            ConnectRequest.error(listener, UpdateThingError.ThingNotFound);
        } else if (!thing.userId.equals(mUserId)) {
            ConnectRequest.error(listener, UpdateThingError.ThingIsNotAssociated);
        } else {
            if (name != null) {
                thing.name = name;
            }
            if (firmware != null) {
                thing.firmware = firmware;
            }
            if (status != null) {
                thing.status = status;
            }
            mPrefs.setConnectThings(mGson.toJson(mThings));
            ConnectRequest.success(listener, thing.toModel());
        }
    }

    /**
     * A thing another account holds can't be associated: the general error, the only one its callers
     * know for it.
     */
    synchronized void checkIfCanAssociate(String physicalId, RequestListener<CanAssociateModel, CanAssociateThingError> listener) {
        Thing thing = findThing(physicalId);
        if (mUserId == null) {
            ConnectRequest.error(listener, CanAssociateThingError.RequiresRelogin);
        } else if (thing != null && !thing.userId.equals(mUserId)) {
            ConnectRequest.error(listener, CanAssociateThingError.GeneralError);
        } else {
            ConnectRequest.success(listener, new CanAssociateModel());
        }
    }

    /**
     * Associating a thing the account already holds updates its firmware and name.
     */
    synchronized void associateThing(String physicalId, String firmware, String name,
                                     RequestListener<ThingModel, AssociateThingError> listener) {
        Thing thing = findThing(physicalId);
        if (mUserId == null) {
            ConnectRequest.error(listener, AssociateThingError.RequiresRelogin);
        } else if (thing != null && !thing.userId.equals(mUserId)) {
            ConnectRequest.error(listener, AssociateThingError.ThingAlreadyAssociated);
        } else {
            if (thing == null) {
                thing = new Thing();
                thing.physicalId = physicalId;
                thing.userId = mUserId;
                mThings.add(thing);
            }
            thing.firmware = firmware;
            thing.name = name;
            mPrefs.setConnectThings(mGson.toJson(mThings));
            ConnectRequest.success(listener, thing.toModel());
        }
    }

    /**
     * A null email makes an anonymous account.
     */
    private Account addAccount(String email, String password, String firstName, String lastName) {
        Account account = new Account();
        account.userId = UUID.randomUUID().toString();
        account.email = email;
        account.password = password;
        account.firstName = firstName;
        account.lastName = lastName;
        mAccounts.add(account);
        mPrefs.setConnectAccounts(mGson.toJson(mAccounts));
        return account;
    }

    /**
     * Emails match without regard to case.
     */
    private Account findAccount(String email) {
        for (Account account : mAccounts) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Account currentAccount() {
        for (Account account : mAccounts) {
            if (account.userId.equals(mUserId)) {
                return account;
            }
        }
        return null;
    }

    private Thing findThing(String physicalId) {
        for (Thing thing : mThings) {
            if (thing.physicalId.equals(physicalId)) {
                return thing;
            }
        }
        return null;
    }

    private static boolean isPasswordValid(String password) {
        for (PasswordRule rule : PASSWORD_RULES) {
            if (!rule.isValid(password)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Another account's session is ended first.
     */
    private void startSession(Account account) {
        if (mUserId != null && !mUserId.equals(account.userId)) {
            endSession();
        }
        boolean started = mUserId == null;
        mUserId = account.userId;
        saveSession(UUID.randomUUID().toString());
        if (started) {
            mSessionLifeTimeListener.onLoggedInSessionStarted(mUserId);
        }
    }

    private void saveSession(String accessToken) {
        Session session = new Session();
        session.userId = mUserId;
        session.accessToken = accessToken;
        mTokenProviderContainer.setAccessToken(accessToken);
        mPrefs.setConnectSession(mGson.toJson(session));
    }

    private void endSession() {
        if (mUserId == null) {
            return;
        }
        mUserId = null;
        mTokenProviderContainer.setAccessToken(null);
        mPrefs.removeConnectSession();
        mSessionLifeTimeListener.onLoggedInSessionEnded();
    }

    private <T> List<T> load(String json, TypeToken<List<T>> type) {
        List<T> list = json == null ? null : mGson.fromJson(json, type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    private static class Account {
        String userId;
        String email;
        String password;
        String firstName;
        String lastName;
    }

    private static class Thing {
        String physicalId;
        String userId;
        String name;
        String firmware;
        ThingStatusModel status;

        ThingModel toModel() {
            return new ThingModel(new ThingInfoModel(physicalId));
        }
    }

    private static class Session {
        String userId;
        String accessToken;
    }
}
