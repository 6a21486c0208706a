// Stands in for the bundled Copilot SDK's user parameters (com.cyvotia.user.analytics), which are not
// in the repository: written from YourOwnImpl.
package com.cyvotia.user.analytics;

import com.cyvotia.analytics.GeneralParametersRepository;

import java.util.Collections;
import java.util.Map;

/**
 * Adds the external user's id to every logged event as "user_id" while it is set.
 */
public class ExternalUserGeneralParamsRepository implements GeneralParametersRepository {

    private volatile String mUserId;

    public ExternalUserGeneralParamsRepository(String userId) {
        mUserId = userId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public Map<String, String> getGeneralParameters() {
        String userId = mUserId;
        return userId == null ? Collections.<String, String>emptyMap() : Collections.singletonMap("user_id", userId);
    }
}
