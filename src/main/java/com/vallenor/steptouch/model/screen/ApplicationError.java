package com.vallenor.steptouch.model.screen;

/**
 * Holds the different type of possible error.
 * 
 *
 */
public enum ApplicationError {
	/**
	 * Used when the user is not found.
	 */
	UserNotFound,
	/**
	 * Used when credential supplied are wrong.
	 */
	WrongCredentials,
	/**
	 * Used when the user already exists.
	 */
	UserAlreadyExists,
	/**
	 * Used for any other type of error.
	 */
	GeneralError, 
}
