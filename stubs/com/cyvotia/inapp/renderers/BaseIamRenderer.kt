// Stands in for the bundled Copilot SDK's message renderer base (com.cyvotia.inapp.renderers), which is
// not in the repository: written from SimpleIamRenderer.
package com.cyvotia.inapp.renderers

import android.app.Activity
import com.cyvotia.inapp.IamPresentationModel

/**
 * Shows one message on an activity and tells when it was shown, dismissed, or a call to action pressed.
 */
abstract class BaseIamRenderer<T : IamPresentationModel>(val iamModel: T) {
    var onRendered: ((Unit) -> Unit)? = null
    var onDismissed: ((Unit) -> Unit)? = null
    var onCtaInteracted: ((String, Map<String, String>) -> Unit)? = null

    abstract fun specificRender(activity: Activity)
}
