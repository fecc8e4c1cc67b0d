package com.vallelix.ui.models

/** One answer field of a poll being composed; the last one is the empty "add answer" field. */
data class InputAnswerUiModel(
    private val answer: String?,
    private val isLast: Boolean,
    /** Checked on sending: an answer left empty. */
    private val isEmptyOnSend: Boolean = false,
) {
    fun getText(): String? = answer

    fun isLastItem(): Boolean = isLast

    fun isMissing(): Boolean = isEmptyOnSend

    fun isExceeded(): Boolean = (answer?.length ?: 0) > MAX_LENGTH

    companion object {
        const val MAX_LENGTH = 30
    }
}
