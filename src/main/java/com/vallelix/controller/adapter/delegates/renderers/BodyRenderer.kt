/*
 * Binds a HasBody item's text into a message layout, turning user mentions and URLs into clickable
 * spans and sending every tap through one debouncer to the three listener callbacks. render shows
 * or hides the body and "read more" views, then sets plain text when there are no mentions or
 * builds a SpannableString with one ClickableSpan per mention, and finally lets
 * ViewUtils.fixUrlSpans attach URL handling. Plain taps on the body go straight to the debouncer,
 * while span taps go through debounceWorkaround, which delays them before they reach it.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.TextView.BufferType.SPANNABLE
import com.vallelix.extensions.ViewUtils
import com.vallelix.module.data.model.domain.MentionModel
import com.vallelix.ui.models.HasBody
import com.vallelix.ui.models.Message
import com.vallelix.ui.view.Debouncer
import com.vallelix.ui.view.customView.htmlTextView.HtmlTextView
import com.vallelix.util.NetworkColors
import nl.vallelix.vallelix.R

class BodyRenderer(
    private val layout: View,
    private val userClickListener: (String) -> Unit = {},
    private val messageClickListener: (Message) -> Unit = {},
    private val urlClickListener: (String) -> Unit = {}
) : Rendererer<HasBody> {

    companion object {
        const val CLICK_DEBOUNCER_TIME = 50L
    }

    // Wrapping the three click kinds in one type lets a single Debouncer instance handle them all,
    // with onActivated dispatching by type to the matching listener.
    private sealed class BodyClicked {
        data class SimpleClick(val item: HasBody) : BodyClicked()
        data class MentionClick(val eid: String) : BodyClicked()
        data class UrlClick(val url: String) : BodyClicked()
    }

    private val bodyClickDebouncer = object : Debouncer<BodyClicked>(CLICK_DEBOUNCER_TIME) {
        override fun onActivated(value: BodyClicked) {
            when (value) {
                is BodyClicked.SimpleClick -> messageClickListener(value.item)
                is BodyClicked.MentionClick -> userClickListener(value.eid)
                is BodyClicked.UrlClick -> urlClickListener(value.url)
            }
        }
    }

    // Both text views get the network link color once per renderer, not on each render.
    init {
        val networkColors = NetworkColors.getInstance()
        layout.findViewById<HtmlTextView>(R.id.message_body_text).setLinkTextColor(networkColors.getNetworkLinkColor())
        layout.findViewById<TextView>(R.id.message_read_more_text).setLinkTextColor(networkColors.getNetworkLinkColor())
    }

    override fun render(item: HasBody) {
        val body = item.body
        ViewUtils.setVisible(layout.findViewById<TextView>(R.id.message_read_more_text), body.isTooLong)
        ViewUtils.setVisible(layout.findViewById<HtmlTextView>(R.id.message_body_text), body.displayText.isNotBlank())
        // The movement method is set in a posted task, so it takes effect after the current pass
        // of the view's message queue rather than during render.
        layout.findViewById<HtmlTextView>(R.id.message_body_text).post {
            layout.findViewById<HtmlTextView>(R.id.message_body_text).movementMethod = LinkMovementMethod.getInstance()
        }
        layout.findViewById<HtmlTextView>(R.id.message_body_text).setOnClickListener {
            bodyClickDebouncer.debounce(BodyClicked.SimpleClick(item))
        }

        // Blank text leaves the previous text in the view; only its visibility changed above.
        if (body.displayText.isNotBlank()) {
            if (body.userMentions.isEmpty()) {
                layout.findViewById<HtmlTextView>(R.id.message_body_text).setText(body.displayText, SPANNABLE)
            } else {
                val networkColors = NetworkColors.getInstance()
                val spannableText = SpannableString(body.displayText)

                for (userMention: MentionModel in body.userMentions) {
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            debounceWorkaround(BodyClicked.MentionClick(userMention.eid))
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            ds.color = networkColors.getNetworkLinkColor()
                        }
                    }

                    // Each span runs from start up to start + length, end excluded: start 6 and
                    // length 5 covers characters 6 to 10. Bounds outside the text make setSpan
                    // throw, and the exclusive flags keep text inserted at either edge out of the
                    // span.
                    spannableText.setSpan(
                        clickableSpan,
                        userMention.start,
                        userMention.start + userMention.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                layout.findViewById<HtmlTextView>(R.id.message_body_text).setText(spannableText, SPANNABLE)
            }
        }

        // This runs even for blank text, and URL taps take the same delayed route as mention taps.
        ViewUtils.fixUrlSpans(layout.findViewById<HtmlTextView>(R.id.message_body_text)) { url ->
            debounceWorkaround(BodyClicked.UrlClick(url))
        }
    }

    private fun debounceWorkaround(clicked: BodyClicked) {
        // Delays the span click to just under the debounce time before passing it to the debouncer
        layout.findViewById<HtmlTextView>(R.id.message_body_text).postDelayed({
            // With CLICK_DEBOUNCER_TIME at 50, the span event reaches the debouncer 49 ms after
            // the tap, after any click the view itself reports for that same tap.
            bodyClickDebouncer.debounce(clicked)
        }, CLICK_DEBOUNCER_TIME - 1)
    }
}
