// Stands in for the bundled Copilot SDK's event origin (com.cyvotia.analytics), which is not in the
// repository: written from the app's events under controller/analytics.
package com.cyvotia.analytics;

/**
 * Who caused an event.
 */
public enum EventOrigin {
    User, Server, Thing, App
}
