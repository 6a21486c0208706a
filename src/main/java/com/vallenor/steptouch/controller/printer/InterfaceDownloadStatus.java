/*
 * Listener for download outcome: status 1 on completion, 0 on failure with message.
 */
package com.vallenor.steptouch.controller.printer;

public interface InterfaceDownloadStatus {
   public void onDownloadFinish(int status, String result);

}
