// Stands in for the bundled Copilot SDK's analytics event (com.cyvotia.analytics), which is not in
// the repository: written from the app's events under controller/analytics.
package com.cyvotia.analytics;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event whose parameters are its fields annotated with {@link CustomEventParameter}, each sent
 * under the annotation's name as text; the optional screen name is sent as "screen_name".
 */
public abstract class AnalyticsEvent extends AbstractAnalyticsEvent {

    private static final String SCREEN_NAME = "screen_name";

    private final String mEventName;
    private final String mScreenName;

    public AnalyticsEvent(String eventName) {
        this(eventName, null);
    }

    public AnalyticsEvent(String eventName, String screenName) {
        mEventName = eventName;
        mScreenName = screenName;
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    /**
     * Null fields are left out; an int is sent as its decimal text.
     */
    @Override
    public Map<String, String> getEventParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (mScreenName != null) {
            parameters.put(SCREEN_NAME, mScreenName);
        }
        for (Class<?> type = getClass(); type != AnalyticsEvent.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                CustomEventParameter parameter = field.getAnnotation(CustomEventParameter.class);
                if (parameter == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        parameters.put(parameter.value(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return parameters;
    }
}
