// Stands in for the bundled Copilot SDK's app settings calls (com.cyvotia.core.facade.impl.manage.connect),
// which are not in the repository: CopilotConnect.App, written from SignUpActivity and BaseActivity.
package com.cyvotia.core.facade.impl.manage.connect;

import android.content.Context;

import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;
import com.cyvotia.core.network.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.utils.DeviceInfoUtil;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.enums.AppVersionStatus;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;

import java.util.ArrayList;
import java.util.List;

public class AppAccess {

    private final Context mContext;
    private final CopilotConfigurationProvider mConfigurationProvider;

    AppAccess(Context context, CopilotConfigurationProvider configurationProvider) {
        mContext = context;
        mConfigurationProvider = configurationProvider;
    }

    /**
     * The fixed policy that sign-up and elevation are checked against (SignInService.PASSWORD_RULES).
     */
    public RequestBuilder<List<PasswordRule>, FetchPasswordRulesPolicyError> fetchPasswordPolicyConfiguration() {
        return new ConnectRequest<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
            @Override
            public void execute(RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError> listener) {
                success(listener, (List<PasswordRule>) new ArrayList<>(SignInService.PASSWORD_RULES));
            }
        };
    }

    /**
     * Compares the app's versionName with the configured lowest allowed and newest versions: below the
     * lowest is NotSupported, below the newest is NewVersionRecommended, otherwise Ok. Versions are
     * dotted numbers compared part by part ("1.0" equals "1.0.0"); a missing or other setting gives
     * GENERAL_EXCEPTION.
     */
    public RequestBuilder<AppVersionStatusModel, CheckAppVersionStatusError> checkAppVersionStatus() {
        return new ConnectRequest<AppVersionStatusModel, CheckAppVersionStatusError>() {
            @Override
            public void execute(RequestListener<AppVersionStatusModel, CheckAppVersionStatusError> listener) {
                String appVersion = DeviceInfoUtil.getApplicationVersionName(mContext);
                AppVersionStatus status;
                try {
                    if (compareVersions(appVersion, mConfigurationProvider.getLowestAppVersion()) < 0) {
                        status = AppVersionStatus.NotSupported;
                    } else if (compareVersions(appVersion, mConfigurationProvider.getNewestAppVersion()) < 0) {
                        status = AppVersionStatus.NewVersionRecommended;
                    } else {
                        status = AppVersionStatus.Ok;
                    }
                } catch (RuntimeException e) {
                    error(listener, CheckAppVersionStatusError.GENERAL_EXCEPTION);
                    return;
                }
                success(listener, new AppVersionStatusModel(status));
            }
        };
    }

    private static int compareVersions(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return Integer.compare(part, otherPart);
            }
        }
        return 0;
    }
}
