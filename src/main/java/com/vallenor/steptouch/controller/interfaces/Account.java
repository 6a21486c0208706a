/*
 * Declares an empty interface with no methods, usable as a type.
 */
package com.vallenor.steptouch.controller.interfaces;

public interface Account {
}
