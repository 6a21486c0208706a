/*
 * Declares a callback reporting one of two outcomes, success or failure, with no arguments.
 */
package com.vallenor.steptouch.controller.interfaces;

public interface MarginResetListener {

     void onSuccess();

     void onFail();
}
