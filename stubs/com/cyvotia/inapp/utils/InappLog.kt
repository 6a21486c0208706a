// Stands in for the bundled Copilot SDK's in-app log (com.cyvotia.inapp.utils), which is not in the
// repository: written from the in-app message code.
package com.cyvotia.inapp.utils

import android.util.Log

object InappLog {
    private const val TAG = "InappMessages"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
