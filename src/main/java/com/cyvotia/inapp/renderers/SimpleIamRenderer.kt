/*
 * Builds and shows a dialog for a simple in-app message from its presentation model. It picks the
 * layout by the number of calls to action (CTAs), then applies colours, buttons, title, body and
 * image before showing the dialog on the UI thread. Show and dismiss events go to the base class's
 * onRendered and onDismissed callbacks. A button click goes through onCtaClick, which can dismiss
 * the dialog, then reports the click and runs the CTA's action.
 */
package com.cyvotia.inapp.renderers

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.VisibleForTesting
import com.cyvotia.core.R
import com.cyvotia.inapp.ButtonIamCta
import com.cyvotia.inapp.SimpleIamPresentationModel
import com.cyvotia.inapp.utils.InappLog
import com.squareup.picasso.Picasso
import kotlin.Unit

internal class SimpleIamRenderer(iamModel: SimpleIamPresentationModel) :
    BaseIamRenderer<SimpleIamPresentationModel>(iamModel) {

    /**
     * Sizes are in sp, because the textSize setter uses sp units; the larger size fills the space
     * left when the body is hidden.
     */
    companion object {
        const val TITLE_TEXT_SIZE_WHEN_HAS_BODY = 24F
        const val TITLE_TEXT_SIZE_WHEN_NO_BODY = 30F
    }

    override fun specificRender(activity: Activity) {
        // The dialog stays non-cancelable while its views are filled in.
        val dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(getLayoutResource(iamModel, activity))
        }

        val backgroundLayout: View = dialog.findViewById(R.id.in_app_simple_background)
        val titleTextView: TextView = dialog.findViewById(R.id.inapp_simple_title)
        val bodyTextView: TextView = dialog.findViewById(R.id.inapp_simple_body)
        val imageView: ImageView = dialog.findViewById(R.id.in_app_simple_image)
        val closeImageView: View = dialog.findViewById(R.id.in_app_message_close)
        // Dismissing here also fires the dismiss listener that is set further down, so onDismissed
        // is reached.
        closeImageView.setOnClickListener {
            dialog.dismiss()
        }

        // A slot is looked up only when the model has that many CTAs; for example, two CTAs give
        // [button1, button2, null].
        val buttonIds: List<Button?> = listOf(
            dialog.findViewById<Button>(R.id.in_app_simple_button1),
            if (iamModel.ctas.size >= 2) dialog.findViewById(R.id.in_app_simple_button2) else null,
            if (iamModel.ctas.size >= 3) dialog.findViewById(R.id.in_app_simple_button3) else null
        )
        // Advances through buttonIds in step with the non-null CTAs, so the first CTA fills
        // button1, the second fills button2, and so on.
        var i = 0

        // A malformed colour string is skipped, and the layout's default colour is kept.
        iamModel.backgroundColor?.let {
            parseColorOrNull(it)?.let { color -> backgroundLayout.setBackgroundColor(color) }
        }

        iamModel.textColor?.let {
            parseColorOrNull(it)?.let { color ->
                with(titleTextView) { setTextColor(color) }
                with(bodyTextView) { setTextColor(color) }
            }
        }

        // Each button is tinted, coloured, labelled and made visible; its click passes the model's
        // report properties on to onCtaClick.
        iamModel.ctas.filterNotNull().forEach { cta ->
            val buttonId: Button? = buttonIds[i++]
            buttonId?.run {
                // Tinting the button's existing background keeps its shape and changes only the
                // colour.
                parseColorOrNull(cta.displayButton.backgroundColor)?.let { this.background.setTint(it) }
                parseColorOrNull(cta.displayButton.textColor)?.let { this.setTextColor(it) }
                this.visibility = View.VISIBLE
                this.text = cta.displayButton.text
                this.setOnClickListener {
                    onCtaClick(cta, iamModel.report, activity, dialog)
                }
            }
        }

        titleTextView.text = iamModel.titleText
        // With a body, the title uses 24sp. Without one, the title may wrap over several lines at
        // 30sp and the body view is removed from the layout.
        if (iamModel.bodyText != null) {
            titleTextView.textSize = TITLE_TEXT_SIZE_WHEN_HAS_BODY
            bodyTextView.text = iamModel.bodyText
        } else {
            with(titleTextView) {
                isSingleLine = false
                textSize = TITLE_TEXT_SIZE_WHEN_NO_BODY
            }
            bodyTextView.visibility = View.GONE
        }


        if (iamModel.imageUrl != null) {
            // Picasso loads the image in the background, so the view is shown before the image
            // arrives.
            Picasso.get().load(iamModel.imageUrl).into(imageView)
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }

        // Listeners are set before show() so that onRendered fires on the first show. The dialog
        // is made cancelable only now, so the back key can close it. If anything here throws, the
        // error is logged and the dialog is not shown.
        try {
            dialog.setOnShowListener { onRendered?.invoke(Unit) }
            dialog.setOnDismissListener { onDismissed?.invoke(Unit) }
            dialog.setCancelable(true)

            activity.runOnUiThread {
                dialog.show()
            }
        } catch (e: Exception) {
            InappLog.log("Unable to render html rendering with exception " + e.message)
        }

    }

    /**
     * Returns null for null or unparseable input. For example, "#FF0000" gives a colour int, while
     * "not-a-colour" is logged and gives null.
     */
    private fun parseColorOrNull(color: String?): Int? =
        try {
            color?.let { Color.parseColor(it) }
        } catch (e: Exception) {
            InappLog.log("Unable to parse color " + color)
            null
        }

    @LayoutRes
    private fun getLayoutResource(iamModel: SimpleIamPresentationModel, activity: Activity): Int =
        when (iamModel.ctas.size) {
            1 -> R.layout.inapp_simple_message_with_1_button
            2 -> R.layout.inapp_simple_message_with_2_buttons
            3 -> R.layout.inapp_simple_message_with_3_buttons
            else -> 0
        }

    /**
     * Runs in this order: dismiss (only when the CTA asks for it), then report the CTA name with
     * the general properties, then perform the action with the activity.
     */
    @VisibleForTesting
    internal fun onCtaClick(
        iamCta: ButtonIamCta,
        reportGeneralProperties: Map<String, String>,
        activity: Activity,
        dialogInterface: DialogInterface
    ) {
        // first dismiss
        if (iamCta.shouldDismissOnPress) {
            dialogInterface.dismiss()
        }

        // report
        onCtaInteracted?.invoke(iamCta.ctaNameForReport, reportGeneralProperties)

        // preform action
        iamCta.action.preform(activity)
    }

}
