package com.vallenor.steptouch.model.screen;

/**
 * Represents the status of Account that is logged in
 * 
 *
 */
public class AccountLoggedIn extends AccountBase {
}
