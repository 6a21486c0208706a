// Stands in for the bundled Copilot SDK's general parameters store (com.cyvotia.analytics), which is
// not in the repository: written from YourOwnImpl, which adds and removes user parameters.
package com.cyvotia.analytics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The repositories whose parameters are added to every logged event.
 */
public class AnalyticsEventsGeneralParametersRepository {

    private final List<GeneralParametersRepository> mRepositories = new CopyOnWriteArrayList<>();

    public void addGeneralParametersRepository(GeneralParametersRepository repository) {
        mRepositories.add(repository);
    }

    public void removeGeneralParametersRepository(GeneralParametersRepository repository) {
        mRepositories.remove(repository);
    }

    Map<String, String> getGeneralParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (GeneralParametersRepository repository : mRepositories) {
            parameters.putAll(repository.getGeneralParameters());
        }
        return parameters;
    }
}
