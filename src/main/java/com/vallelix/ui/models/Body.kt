package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MentionModel

/**
 * A message text with its user mentions. While [isTruncated], a text longer than [MAX_LENGTH] shows
 * only its start (and a "read more" link); a copy with isTruncated = false shows it whole.
 */
data class Body(
    val fullText: CharSequence,
    val mentions: List<MentionModel>,
    val isTruncated: Boolean = true,
) {
    val isTooLong: Boolean
        get() = isTruncated && fullText.length > MAX_LENGTH

    val displayText: CharSequence
        get() = if (isTooLong) "${fullText.subSequence(0, MAX_LENGTH).trimEnd()}…" else fullText

    /** The mentions that lie inside [displayText]. */
    val userMentions: List<MentionModel>
        get() = if (isTooLong) mentions.filter { it.start + it.length <= MAX_LENGTH } else mentions

    companion object {
        const val MAX_LENGTH = 400
    }
}
