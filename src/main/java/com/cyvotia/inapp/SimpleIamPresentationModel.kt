package com.cyvotia.inapp

/**
 * Simple in app message model, that includes:
 *
 * [titleText] - title of the message
 * [bodyText] - body of the message
 * [imageUrl] - image url of the message
 * [ctas] - call to action buttons
 * [report] - report data associated for metrics purposes
 */
class SimpleIamPresentationModel(
    val titleText: String,
    val bodyText: String?,
    val imageUrl: String?,
    val ctas: List<ButtonIamCta>,
    val textColor: String?,
    val backgroundColor: String?,
    report: Map<String, String>?
) : IamPresentationModel(report)
