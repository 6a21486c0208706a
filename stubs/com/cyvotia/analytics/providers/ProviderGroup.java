// Stands in for the bundled Copilot SDK's provider groups (com.cyvotia.analytics.providers), which
// are not in the repository: written from the app's events under controller/analytics.
package com.cyvotia.analytics.providers;

public enum ProviderGroup {
    All, Engagement, Main
}
