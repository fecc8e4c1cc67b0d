package com.vallelix.util

import android.text.SpannableString
import android.text.SpannableStringBuilder

/**
 * String.format for styled text: "%s" and "%1$s" placeholders in the template take the arguments
 * with their spans kept, e.g. "Join %1$s?" with a bold "Team" gives "Join Team?", "Team" bold.
 */
class SpannableStringFormatter {

    fun formatSpannableString(template: String, vararg args: CharSequence): SpannableString {
        val result = SpannableStringBuilder()
        var copied = 0
        var nextArgument = 0
        PLACEHOLDER.findAll(template).forEach { match ->
            result.append(template, copied, match.range.first)
            val position = match.groupValues[1]
            // Unnumbered placeholders take the arguments in order.
            result.append(args[if (position.isEmpty()) nextArgument++ else position.toInt() - 1])
            copied = match.range.last + 1
        }
        result.append(template, copied, template.length)
        return SpannableString(result)
    }

    private companion object {
        val PLACEHOLDER = Regex("%(?:(\\d+)\\$)?s")
    }
}
