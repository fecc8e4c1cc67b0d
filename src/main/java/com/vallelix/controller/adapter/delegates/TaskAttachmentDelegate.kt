/*
 * Shows a task file attachment as a row with an icon chosen from its MIME type and its file name.
 * Taps on the attachment container go to the listener, which does nothing unless one is passed in.
 * The listener is registered once per holder and reads the attachment from the latest bind.
 */
package com.vallelix.controller.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.vallelix.extensions.ViewUtils
import com.vallelix.ui.models.TaskFileAttachmentUiModel
import com.vallelix.util.FileUtils

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class TaskAttachmentDelegate(
    private val attachmentClickListener: (TaskFileAttachmentUiModel) -> Unit = {}
) : AdapterDelegate<TaskFileAttachmentUiModel, TaskAttachmentDelegate.ViewHolder> {

    // The model class's hash code serves as the view type.
    override fun getViewType(): Int = TaskFileAttachmentUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is TaskFileAttachmentUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(ViewUtils.inflate(parent, R.layout.row_task_attachment))

    override fun onBindViewHolder(item: TaskFileAttachmentUiModel, holder: ViewHolder) = holder.bind(item)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Set by bind before any tap can reach the click lambda that reads it.
        private lateinit var attachment: TaskFileAttachmentUiModel

        init {
            itemView.findViewById<LinearLayoutCompat>(id.attachmentContainerLayout).setOnClickListener {
                attachmentClickListener(attachment)
            }
        }

        fun bind(attachment: TaskFileAttachmentUiModel) {
            this.attachment = attachment
            // FileUtils maps the MIME type to icon info, and the row uses its small icon.
            val fileIconInfo = FileUtils.getIconForMimeType(attachment.mimeType)
            itemView.findViewById<ImageView>(id.fileTypeImageView).setImageResource(fileIconInfo.smallIconResId)
            itemView.findViewById<TextView>(id.fileNameTextView).text = attachment.name
        }
    }

}
