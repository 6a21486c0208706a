package com.vallenor.steptouch.model.screen.social;

/**
 * One row of the share settings: a social account (e.g. "Facebook"), the user signed in to it and
 * whether it is switched on.
 */
public class SocialAccount {

    /**
     * Every field is final, so a changed sign-in or switch needs a new SocialAccount.
     */
    private final String accountName;
    private final String userName;
    private final boolean active;

    public SocialAccount(String accountName, String userName, boolean active) {
        this.accountName = accountName;
        this.userName = userName;
        this.active = active;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isActive() {
        return active;
    }
}
