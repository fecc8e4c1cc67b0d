/*
 * Gives Java callers static versions of the view extensions. It also rewires a TextView's links so
 * that a tap passes the url to a callback instead of the default link handling.
 */
package com.vallelix.extensions

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes

object ViewUtils {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View = parent.inflate(layout)

    /** Replaces each link in the text of [textView] by one whose tap goes to [onUrlClick] with its url. */
    @JvmStatic
    fun fixUrlSpans(textView: TextView, onUrlClick: (String) -> Unit) {
        // Text that is not Spannable is copied into a SpannableString so that its spans can be
        // swapped.
        val text = textView.text as? Spannable ?: SpannableString(textView.text)
        val urlSpans = text.getSpans(0, text.length, URLSpan::class.java)
        if (urlSpans.isEmpty()) return
        for (span in urlSpans) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            // Start, end and flags are read before removeSpan, because a removed span no longer
            // has a position.
            val flags = text.getSpanFlags(span)
            text.removeSpan(span)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onUrlClick(span.url)
            }, start, end, flags)
        }
        // Only a copy needs setting back on the TextView.
        if (textView.text !== text) textView.text = text
    }
}
