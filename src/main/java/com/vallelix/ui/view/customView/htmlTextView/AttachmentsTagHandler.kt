package com.vallelix.ui.view.customView.htmlTextView

import android.content.Context
import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

/**
 * Prepares message HTML for [HtmlTextView]: image sources that name an attachment are pointed at
 * the attachment's address, and list items (which Html drops) are drawn as "• " or "1. " lines.
 */
class AttachmentsTagHandler(@Suppress("UNUSED_PARAMETER") context: Context) : Html.TagHandler {

    private var attachmentMapping: Map<String, String> = emptyMap()

    /** Per open list: -1 for a bulleted list, else the number of the last item of a numbered one. */
    private val lists = ArrayDeque<Int>()

    fun setAttachmentMapping(mapping: Map<String, String>) {
        attachmentMapping = mapping
    }

    /** Forgets the list state of a previous text. */
    fun clear() {
        lists.clear()
    }

    /** Renames the list tags so they reach [handleTag], and resolves attachment image sources. */
    fun overrideTags(html: String?): String {
        var result = (html ?: "")
            .replace(LIST_TAG) { "<${it.groupValues[1]}$TAG_PREFIX${it.groupValues[2].lowercase()}${it.groupValues[3]}>" }
        attachmentMapping.forEach { (name, url) -> result = result.replace("src=\"$name\"", "src=\"$url\"") }
        return result
    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag.lowercase()) {
            "${TAG_PREFIX}ul" -> if (opening) lists.addLast(-1) else lists.removeLastOrNull()
            "${TAG_PREFIX}ol" -> if (opening) lists.addLast(0) else lists.removeLastOrNull()
            "${TAG_PREFIX}li" -> if (opening) {
                if (output.isNotEmpty() && output.last() != '\n') output.append('\n')
                val number = lists.removeLastOrNull() ?: -1
                lists.addLast(if (number >= 0) number + 1 else number)
                output.append("  ".repeat(maxOf(lists.size - 1, 0)))
                output.append(if (number >= 0) "${number + 1}. " else "• ")
            } else {
                output.append('\n')
            }
        }
    }

    private companion object {
        const val TAG_PREFIX = "vl"
        val LIST_TAG = Regex("<(/?)(ul|ol|li)(\\s[^>]*)?>", RegexOption.IGNORE_CASE)
    }
}
