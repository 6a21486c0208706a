// Stands in for the bundled Copilot SDK's error UpdateThingError (com.cyvotia.thing.model.enums), which is
// not in the repository: the constants CameraManager switches on, plus GENERAL_EXCEPTION, the name
// BaseActivity switches on for the general error (the service reports GeneralError).
package com.cyvotia.thing.model.enums;

public enum UpdateThingError {
    ThingNotFound, ThingIsNotAssociated, InvalidParameters, RequiresRelogin, ConnectivityError, GeneralError, GENERAL_EXCEPTION
}
