package com.vallenor.steptouch.model;

import com.vallenor.steptouch.model.screen.AccountBase;

/**
 * Represents the status of not yet initiate account
 *
 */
public class AccountNotInitiated extends AccountBase {
}
