// Stands in for the bundled Copilot SDK's provider grouping annotation (com.cyvotia.analytics), which
// is not in the repository: written from the app's events under controller/analytics.
package com.cyvotia.analytics;

import com.cyvotia.analytics.providers.ProviderGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the provider groups an event class is meant for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Grouping {
    ProviderGroup[] groups();
}
