// Stands in for the bundled Copilot SDK's general parameters source (com.cyvotia.analytics), which is
// not in the repository: the type ExternalUserGeneralParamsRepository is added as.
package com.cyvotia.analytics;

import java.util.Map;

/**
 * Parameters added to every logged event.
 */
public interface GeneralParametersRepository {

    Map<String, String> getGeneralParameters();
}
