/*
 * Renders a task row in a RecyclerView and turns taps into callbacks that carry the task's eid.
 * The adapter picks this delegate through isForViewType, creates holders from row_task and binds
 * each TaskItemUiModel. The holder keeps the bound model, so listeners set up once per holder
 * report whichever item it currently shows. Checkbox changes go to updateTaskStatusClickListener
 * and row taps go to showTaskDetailClickListener; both default to no-ops.
 */
package com.vallelix.controller.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.extensions.inflate
import com.vallelix.extensions.setCheckedSilently
import com.vallelix.extensions.setDrawableColorFilter
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.TaskUiModel.TaskItemUiModel
import com.vallelix.util.NetworkColors
import kotlinx.android.synthetic.main.row_task.view.*
import nl.vallelix.facilicom.R

class TaskDelegate(
    private val updateTaskStatusClickListener: (eid: String, isCompleted: Boolean) -> Unit = { _, _ -> Unit },
    private val showTaskDetailClickListener: (taskEid: String) -> Unit = { _ -> Unit },
) : AdapterDelegate<TaskItemUiModel, TaskDelegate.ViewHolder> {

    // The class hash is the same for every task item, so all task rows share one view type and one
    // holder pool.
    override fun getViewType(): Int =
        TaskItemUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean =
        item is TaskItemUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(parent.inflate(R.layout.row_task))

    override fun onBindViewHolder(item: TaskItemUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bind and read by the listeners, so a tap that arrives before the first bind would
         * throw.
         */
        private lateinit var task: TaskItemUiModel
        /**
         * Read once per holder and reused on every bind and status change.
         */
        private val toolbarBgColor = NetworkColors.getInstance().toolbarBgColor

        init {
            itemView.apply {
                taskContainerLayout.setOnClickListener { showTaskDetailClickListener(task.eid) }
                // Taps on the container are forwarded as a real checkbox click, so they toggle the
                // box and reach the same checked-change listener.
                completedCheckBoxContainer.setOnClickListener { completedCheckBox.performClick() }
            }
        }

        fun bind(task: TaskItemUiModel) {
            this.task = task
            itemView.apply {
                titleTextView.text = task.title
                titleTextView.isEnabled = task.isAllowedToChangeStatus
                assignmentTextView.text = task.assignmentLabel
                assignmentTextView.setVisible(task.assignmentLabel.isNullOrEmpty().not())
                completedByTextView.text = task.completedByLabel
                completedByTextView.setVisible(task.completedByLabel.isNullOrEmpty().not())
                completedCheckBox.isEnabled = task.isAllowedToChangeStatus
                // The same listener instance is passed on every bind; it looks up the task field
                // when the event fires, not when it was passed.
                completedCheckBox.setCheckedSilently(
                    task.isCompleted,
                    onCompletedCheckedChangeListener
                )
                completedCheckBox.setDrawableColorFilter(toolbarBgColor)
                attachmentsImageView.visibility = if (task.hasAttachments) View.VISIBLE else View.GONE
            }
        }

        /**
         * Initialised during construction, which ends before bind can be called, so bind always
         * receives a ready listener.
         */
        private val onCompletedCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                updateTaskStatus(task, isChecked)
            }

        private fun updateTaskStatus(task: TaskItemUiModel, isChecked: Boolean) {
            itemView.apply {
                completedCheckBox.setDrawableColorFilter(toolbarBgColor)
            }
            updateTaskStatusClickListener(task.eid, isChecked)
        }
    }
}
