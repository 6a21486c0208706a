package com.vallenor.steptouch.model.screen;

import com.vallenor.steptouch.controller.interfaces.Account;

/**
 * This is the base class of any account state.
 * 
 *
 */
public abstract class AccountBase implements Account {
}
