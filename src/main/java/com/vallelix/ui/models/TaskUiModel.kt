/*
 * The rows of a task list. Its one row kind is a task item with a title, optional labels and state
 * flags.
 */
package com.vallelix.ui.models

sealed class TaskUiModel {
    data class TaskItemUiModel(
        val eid: String,
        val title: CharSequence,
        val isAllowedToChangeStatus: Boolean,
        val assignmentLabel: CharSequence?,
        val completedByLabel: CharSequence?,
        val isCompleted: Boolean,
        val hasAttachments: Boolean,
    ) : TaskUiModel()
}
