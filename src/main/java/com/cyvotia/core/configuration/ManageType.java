/*
 * Lists the two management modes and parses one from text by case-insensitive name, giving null
 * when neither name matches.
 */
package com.cyvotia.core.configuration;

public enum ManageType {
    CopilotConnect, YourOwn;

    public static ManageType fromString(String value) {
        if (YourOwn.name().equalsIgnoreCase(value)) {
            return YourOwn;
        } else if (CopilotConnect.name().equalsIgnoreCase(value)) {
            return CopilotConnect;
        }
        return null;
    }
}
