// Stands in for the bundled Copilot SDK's event parameter annotation (com.cyvotia.analytics), which
// is not in the repository: written from the app's events under controller/analytics.
package com.cyvotia.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of an {@link AnalyticsEvent} as a parameter sent under the given name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomEventParameter {
    String value();
}
