package com.vallenor.steptouch.controller.interfaces;

/**
 * Callbacks for a version update prompt, either to update or to skip.
 */
public interface UpdateCallBack {

    /**
     * call when the update should be performed
     * */
    void onUpdate();

    /**
     * call when user want to skip this version update
     * */
    void onSkipUpdate();


}
