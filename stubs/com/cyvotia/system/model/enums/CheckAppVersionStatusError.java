// Stands in for the bundled Copilot SDK's version check error (com.cyvotia.system.model.enums), which is
// not in the repository: the one constant BaseActivity switches on, given when the versions can't be
// compared.
package com.cyvotia.system.model.enums;

public enum CheckAppVersionStatusError {
    GENERAL_EXCEPTION
}
