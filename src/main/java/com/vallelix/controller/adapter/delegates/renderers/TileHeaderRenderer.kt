/*
 * Builds the header line of a message tile: a bold failure notice, the author name, or the author,
 * an arrow icon and the recipient, with clickable parts. render picks one case, and getTitleText
 * builds the author text, adding the recipient part through getFormattedTitle. That path escapes
 * the names, parses them as HTML with an inline arrow drawable and puts a recipients span on the
 * trailing recipient title. For HasUserAuthor items, a span over the whole text opens the author
 * or shows a toast when the author is anonymized.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getDrawableCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.HasAuthor
import com.vallelix.ui.models.HasPostingFailed
import com.vallelix.ui.models.HasRecipientTitle
import com.vallelix.ui.models.HasUserAuthor
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.RecipientTitle
import com.vallelix.util.UiUtils
import nl.vallelix.vallelix.R

class TileHeaderRenderer<T>(
    private val layout: View,
    private val userClickListener: (String) -> Unit = {},
    private val recipientsClickListener: (Message) -> Unit = {}
) : Rendererer<T> where T : HasAuthor, T : HasRecipientTitle {

    override fun render(item: T) {
        val authorEid = item.authorEid
        // Order matters: a failed posting shows the notice even when an author is known, and with
        // neither the header is cleared.
        when {
            item is HasPostingFailed && item.isPostingFailed -> {
                layout.findViewById<TextView>(R.id.messageHeaderTextView).text = getPostingFailedText()
            }
            authorEid != null -> {
                layout.findViewById<TextView>(R.id.messageHeaderTextView)
                    .setText(getTitleText(item, authorEid), TextView.BufferType.SPANNABLE)
            }
            else -> {
                layout.findViewById<TextView>(R.id.messageHeaderTextView).text = ""
            }
        }
    }

    private fun getPostingFailedText(): SpannableString {
        val string = SpannableString(layout.resources.getString(R.string.POST_MESSAGE_TEXT_FAILED))
        // Flags of 0 give default span behavior, and the bold style covers the whole string.
        string.setSpan(StyleSpan(Typeface.BOLD), 0, string.length, 0)
        return string
    }

    private fun getTitleText(message: T, authorEid: String): SpannableString {
        val recipientTitle = message.recipientTitle
        // Without a recipient title the header is just the author name.
        return (
            recipientTitle?.let {
                getFormattedTitle(message, message.authorName, recipientTitle)
            } ?: SpannableString(message.authorName)
            ).also {
                // This span covers the full text, recipient part included, so the recipient region
                // carries two clickable spans.
                if (message is HasUserAuthor) {
                    it.setSpan(
                        NoUnderlineClickableSpan { navigateToAuthor(message, authorEid) },
                        0,
                        it.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
    }

    private fun <A> navigateToAuthor(message: A, authorEid: String) where A : HasUserAuthor {
        // Anonymized authors get a toast instead of navigation; every other state passes the eid
        // to userClickListener.
        when (message.authorState) {
            AuthorState.ANONYMIZED -> Toast.makeText(
                layout.context,
                R.string.CONVERSATION_DELETED_USER_BANNER,
                Toast.LENGTH_LONG
            ).show()
            else -> userClickListener(authorEid)
        }
    }

    private fun getFormattedTitle(
        message: T,
        authorName: String,
        recipientTitle: RecipientTitle
    ): SpannableString {
        // With parent "Sales" and recipient "Team" the title becomes "Sales - Team"; with no
        // parent it is the recipient alone.
        val onlyRecipientTitle = recipientTitle.recipientParent
            ?.let { joinWithHyphen(it, recipientTitle.recipient) }
            ?: recipientTitle.recipient

        return getSpannableClickableAtEnd(
            joinWithHtmlArrow(authorName, onlyRecipientTitle),
            onlyRecipientTitle.length,
            message
        )
    }

    private fun getSpannableClickableAtEnd(
        formattedRecipients: CharSequence,
        onlyRecipientTitleLength: Int,
        message: T
    ): SpannableString = SpannableString(formattedRecipients).apply {
        // Counting back from the end works because the escaped recipient sits last in the HTML,
        // while the text before it can change length when parsed; for a 20 character header and a
        // 12 character title the span starts at 8.
        val start = formattedRecipients.length - onlyRecipientTitleLength

        // The SpannableString holds the same characters, so its length equals
        // formattedRecipients.length and end is the text's end; the inclusive end lets text
        // inserted there join the span.
        val end = if (formattedRecipients.length > length) length else formattedRecipients.length
        setSpan(
            NoUnderlineClickableSpan { recipientsClickListener(message as Message) },
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    private fun joinWithHyphen(dep: CharSequence, recipient: CharSequence): String =
        "$dep - $recipient"

    private fun joinWithHtmlArrow(name: CharSequence, recipient: CharSequence): Spanned {
        val arrowDrawable =
            layout.context.getDrawableCompat(R.drawable.arrow_right)?.apply {
                setTintCompat(layout.context.getColorCompat(R.color.message_primary_text_color))
            }
        // The img tag has no source; the image getter supplies the arrow for it. The names are
        // escaped, so they show as typed and the recipient keeps its length at the end.
        val formattedAuthorWithArrowIcon =
            "${TextUtils.htmlEncode(name.toString())}  <img/>  ${TextUtils.htmlEncode(recipient.toString())}"

        return getSpanWithIconFromHtml(formattedAuthorWithArrowIcon, layout.context, arrowDrawable!!)
    }

    // Spanned from html with the arrow icon in place of the img tag
    private fun getSpanWithIconFromHtml(string: String, context: Context, drawable: Drawable): Spanned {
        val imageGetter = Html.ImageGetter {
            // The bounds add 4.5 dp to the drawable's height, and a BitmapDrawable is told to draw
            // at the top, so the extra space falls below the arrow.
            val imageHeight = UiUtils.convertDpsToPixels(context, 4.5f)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight + imageHeight)
            if (drawable is BitmapDrawable) {
                drawable.gravity = Gravity.TOP
            }
            drawable
        }
        // Both branches parse in the legacy HTML mode; from API 24 the call takes an explicit mode
        // flag.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
        else Html.fromHtml(string, imageGetter, null)
    }

    // clickable span drawn without underline
    private class NoUnderlineClickableSpan(private val listener: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) = listener()

        override fun updateDrawState(ds: TextPaint) {
            // super applies the link color and underline, and the underline is then turned off.
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
