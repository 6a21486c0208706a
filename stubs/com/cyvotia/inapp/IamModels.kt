// Stands in for the bundled Copilot SDK's in-app message models (com.cyvotia.inapp), which are not in the
// repository: written from SimpleIamPresentationModel, SimpleIamRenderer and the response mappers.
package com.cyvotia.inapp

/**
 * What a message shows; [report] goes with every report about the message.
 */
abstract class IamPresentationModel(report: Map<String, String>?) {
    val report: Map<String, String> = report ?: emptyMap()
}

/**
 * An HTML message: its content and the calls to action its page can make.
 */
class HtmlIamPresentationModel(
    val content: String,
    val ctas: List<HtmlIamCta>,
    report: Map<String, String>
) : IamPresentationModel(report) {
    fun validateModel(): Boolean = content.isNotBlank()
}

data class DisplayButton(
    val text: CharSequence?,
    val textColor: String,
    val backgroundColor: String,
)

data class ButtonIamCta(
    val displayButton: DisplayButton,
    val shouldDismissOnPress: Boolean,
    val ctaNameForReport: String,
    val action: Action,
)

/**
 * A call to action of an HTML message, named by the page through [redirectId].
 */
data class HtmlIamCta(
    val redirectId: String,
    val ctaNameForReport: String,
    val action: Action,
)
