package com.vallenor.steptouch.model.screen;

/**
 * Represents the status of Account that is not logged in.
 * 
 *
 */
public class AccountLoggedOut extends AccountBase {
}
