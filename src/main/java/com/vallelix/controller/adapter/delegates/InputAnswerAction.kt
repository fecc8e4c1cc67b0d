package com.vallelix.controller.adapter.delegates

/** What the answer fields of a poll being composed report. */
sealed class InputAnswerAction {
    /** Text was typed into the last (empty) field: a new empty field goes after it. */
    object AddAnswer : InputAnswerAction()
    data class AnswerTextChanged(val position: Int, val text: String) : InputAnswerAction()
    data class RemoveAnswer(val position: Int) : InputAnswerAction()
}
