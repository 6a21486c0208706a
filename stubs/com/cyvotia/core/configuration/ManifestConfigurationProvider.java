// Stands in for the bundled Copilot SDK's manifest configuration (com.cyvotia.core.configuration),
// which is not in the repository: reads the SDK settings from the app's manifest meta-data.
package com.cyvotia.core.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the configuration from the application's meta-data, on each call. The JVM system property
 * "steptouch.server", when set, overrides the base URL, so one setting points the app at a server.
 */
public class ManifestConfigurationProvider implements CopilotConfigurationProvider {

    public static final String BASE_URL = "com.cyvotia.core.BASE_URL";
    public static final String GDPR_COMPLIANT = "com.cyvotia.core.GDPR_COMPLIANT";
    public static final String MANAGE_TYPE = "com.cyvotia.core.MANAGE_TYPE";
    public static final String NEWEST_VERSION = "com.cyvotia.app.NEWEST_VERSION";
    public static final String LOWEST_VERSION = "com.cyvotia.app.LOWEST_VERSION";
    public static final String SERVER_PROPERTY = "steptouch.server";

    private final Context mContext;

    public ManifestConfigurationProvider(Context context) {
        mContext = context;
    }

    @Override
    public String getBaseUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null ? server : getString(BASE_URL);
    }

    @Override
    public boolean isGdprCompliant() {
        return Boolean.parseBoolean(getString(GDPR_COMPLIANT));
    }

    @Override
    public ManageType getManageType() {
        return ManageType.fromString(getString(MANAGE_TYPE));
    }

    @Override
    public String getNewestAppVersion() {
        return getString(NEWEST_VERSION);
    }

    @Override
    public String getLowestAppVersion() {
        return getString(LOWEST_VERSION);
    }

    /**
     * Meta-data values such as "true" or "1.0" arrive typed (Boolean, Float), so they are read back
     * as text.
     */
    private String getString(String key) {
        Bundle metaData;
        try {
            metaData = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
