/*
 * Tracks an externally identified user session: starting one stores the user id and analytics
 * consent in shared prefs, points the auth object at that id, registers a per-user analytics
 * parameter repository and notifies the session listener. The constructor replays a session from
 * prefs when an id is cached, so a restart resumes the last user. Ending a session undoes those
 * steps. mUserId and the parameter repository field are the state shared across these methods, and
 * starting with a different id first ends the current session.
 */
package com.cyvotia.core.facade.impl.manage;

import com.cyvotia.analytics.AnalyticsEventsManager;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuth;
import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuthImpl;
import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuthInternal;
import com.cyvotia.core.storage.CopilotSharedPrefs;
import com.cyvotia.user.analytics.ExternalUserGeneralParamsRepository;

import timber.log.Timber;

public final class YourOwnImpl extends YourOwn {

    private final CopilotSharedPrefs mSharedPref;
    private final SessionLifeTimeListener mSessionLifeTimeListener;

    YourOwnImpl(CopilotSharedPrefs sharedPrefs, CopilotConfigurationProvider configurationProvider, TokenProviderContainer tokenProviderContainer,
                SessionLifeTimeListener sessionLifeTimeListener) {
        super(new YourOwnDependencyFactoryImpl(configurationProvider, tokenProviderContainer));
        mSharedPref = sharedPrefs;
        mSessionLifeTimeListener = sessionLifeTimeListener;

        // Field initializers, including mUserId = null below, run before this body, so this
        // assignment is kept; because mUserId already equals the cached id, the replay does not
        // call sessionEnded.
        if (sharedPrefs.containsExternalUserId()) {
            mUserId = sharedPrefs.getExternalUserId();
            boolean consent = sharedPrefs.isExternalCopilotAnalysisConsentApproved();

            Timber.d("External cached session started for userId = %s", mUserId);
            externalSessionStarted(mUserId, consent);
        }
    }

    private ExternalUserGeneralParamsRepository mExternalUserGeneralParametersRepository;
    private String mUserId = null;

    @Override
    public void sessionStarted(String externalUserId, boolean grantCopilotAnalysis) {
        Timber.d("External manual session started with userId = %s", externalUserId);
        externalSessionStarted(externalUserId, grantCopilotAnalysis);
    }

    /**
     * Used by both the manual start and the cached replay; sessionEnded clears prefs and auth
     * data, so it must run before the new id and consent are written.
     */
    private void externalSessionStarted(String externalUserId, boolean grantCopilotAnalysis) {
        if (mUserId != null && !mUserId.equals(externalUserId)) {
            sessionEnded();
        }

        ((YourOwnAuthInternal) this.Auth).setUserId(externalUserId);
        updateConsent(grantCopilotAnalysis);
        createAndAddParamsRepository(externalUserId);
        mSharedPref.setExternalUserId(externalUserId);
        mSessionLifeTimeListener.onLoggedInSessionStarted(externalUserId);

        // Set last so the different-user check above compares against the previous id.
        mUserId = externalUserId;
    }

    @Override
    public void sessionEnded() {
        Timber.d("External session ended");
        if (mExternalUserGeneralParametersRepository != null) {
            mExternalUserGeneralParametersRepository.setUserId(null);
            clearAndRemoveParamsRepository();
        }

        mSharedPref.removeExternalUserId();
        mSharedPref.removeExternalCopilotAnalysisConsentApproved();
        updateConsent(true);
        ((YourOwnAuthInternal) this.Auth).clearData();
        mSessionLifeTimeListener.onLoggedInSessionEnded();
    }

    @Override
    public void setCopilotAnalysisConsent(boolean isGranted) {
        updateConsent(isGranted);
    }

    /**
     * Any existing repository has its user id nulled and is unregistered before the new one is
     * registered, so this class keeps at most one registered.
     */
    private void createAndAddParamsRepository(String externalUserId) {
        if (mExternalUserGeneralParametersRepository != null) {
            mExternalUserGeneralParametersRepository.setUserId(null);
            clearAndRemoveParamsRepository();
        }
        mExternalUserGeneralParametersRepository = new ExternalUserGeneralParamsRepository(externalUserId);
        AnalyticsEventsManager.getInstance().getAnalyticsEventsGeneralParametersRepository()
                .addGeneralParametersRepository(mExternalUserGeneralParametersRepository);
    }

    /**
     * Callers check the field for null first; nulling it here lets later calls skip this cleanup.
     */
    private void clearAndRemoveParamsRepository() {
        AnalyticsEventsManager.getInstance().getAnalyticsEventsGeneralParametersRepository()
                .removeGeneralParametersRepository(mExternalUserGeneralParametersRepository);
        mExternalUserGeneralParametersRepository = null;
    }

    /**
     * Writes consent to prefs and sets analytics logging together, so the cached value matches
     * what the manager does.
     */
    private void updateConsent(boolean isGranted) {
        mSharedPref.setExternalCopilotAnalysisConsentApproved(isGranted);
        AnalyticsEventsManager.getInstance().setShouldLogEvents(isGranted);
    }

    /**
     * Supplies the superclass with an auth implementation built from the configuration and token
     * providers held here.
     */
    private static class YourOwnDependencyFactoryImpl implements YourOwnDependencyFactory {

        private final CopilotConfigurationProvider mConfigurationProvider;
        private final TokenProviderContainer mTokenProviderContainer;

        public YourOwnDependencyFactoryImpl(CopilotConfigurationProvider configurationProvider, TokenProviderContainer tokenProviderContainer) {
            mConfigurationProvider = configurationProvider;
            mTokenProviderContainer = tokenProviderContainer;
        }

        @Override
        public YourOwnAuth getAuthImpl() {
            return new YourOwnAuthImpl(mConfigurationProvider, mTokenProviderContainer);
        }
    }



}
