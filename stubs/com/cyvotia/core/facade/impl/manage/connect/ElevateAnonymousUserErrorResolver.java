// Stands in for the bundled Copilot SDK's elevate error mapping (com.cyvotia.core.facade.impl.manage.connect),
// which is not in the repository: resolves the web server's answer to POST /v4/auth/elevateAnonymous
// into the ElevateAnonymousUserError constants SignUpActivity switches on.
package com.cyvotia.core.facade.impl.manage.connect;

import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

class ElevateAnonymousUserErrorResolver extends ErrorResolver<ElevateAnonymousUserError> {

    ElevateAnonymousUserErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected ElevateAnonymousUserError getRequiresReloginError() {
        return ElevateAnonymousUserError.RequiresRelogin;
    }

    @Override
    protected ElevateAnonymousUserError getConnectivityError() {
        return ElevateAnonymousUserError.ConnectivityError;
    }

    @Override
    protected ElevateAnonymousUserError getGeneralError() {
        return ElevateAnonymousUserError.GeneralError;
    }

    @Override
    protected ElevateAnonymousUserError getTypeSpecificError() {
        if (isPasswordPolicyViolation()) {
            return ElevateAnonymousUserError.PasswordPolicyViolation;
        } else if (isUserAlreadyExists()) {
            return ElevateAnonymousUserError.UserAlreadyExists;
        } else if (isInvalidEmail()) {
            return ElevateAnonymousUserError.InvalidEmail;
        } else if (isInvalidParameters()) {
            return ElevateAnonymousUserError.InvalidParameters;
        } else if (isOperationForbidden()) {
            return ElevateAnonymousUserError.CannotElevateANonAnonymousUser;
        }
        return null;
    }
}
