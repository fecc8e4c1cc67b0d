/*
 * Renders an HTML string as text in several steps. Tags are first rewritten by an
 * AttachmentsTagHandler, and newlines become line breaks. The result is parsed with HtmlCompat in
 * legacy mode, using the optional image getter and the same tag handler. Leading and trailing
 * whitespace is then cut off. The image getter and file mapping are only read inside setHtml, so
 * they must be set before it is called.
 */
package com.vallelix.ui.view.customView.htmlTextView

import android.content.Context
import android.text.Html
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

class HtmlTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private lateinit var tagHandler: AttachmentsTagHandler
    private var imageGetter: Html.ImageGetter? = null

    private fun init() {
        tagHandler = AttachmentsTagHandler(context)
    }

    fun setImageGetter(imageGetter: Html.ImageGetter?) {
        this.imageGetter = imageGetter
    }

    fun setFileMapping(fileMapping: Map<String, String>) {
        tagHandler.setAttachmentMapping(fileMapping)
    }

    fun setHtml(html: String?) {
        tagHandler.clear()
        var overriddenHtml = tagHandler.overrideTags(html)
        // HTML ignores `\n` characters, so every `\n` is replaced with `<br/>`
        overriddenHtml = overriddenHtml.replace("\n", "<br/>")

        val sequence = HtmlCompat.fromHtml(overriddenHtml, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler)

        // trimming
        var start = 0
        var end = sequence.length - 1
        var startedTrimming = false
        while (start <= end) {
            val char = sequence[if (!startedTrimming) start else end]
            if (!startedTrimming) {
                if (!char.isWhitespace()) {
                    startedTrimming = true
                } else {
                    start++
                }
            } else {
                if (char.isWhitespace()) {
                    end--
                } else {
                    break
                }
            }
        }

        this.text = sequence.subSequence(start, end + 1)
    }

}
