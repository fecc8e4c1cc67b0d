/*
 * Binds a file attachment into a message row: render stores the item, loads its thumbnail resource
 * and fills the name and size views. The click listener set at construction reports whichever item
 * was rendered last.
 */
package com.vallelix.controller.adapter.delegates.renderers.attachments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AttachmentUiModel
import nl.vallelix.vallelix.R.id

class FileAttachmentRenderer(
    private val layout: View,
    private val attachmentClickListener: (AttachmentUiModel) -> Unit
) : Rendererer<AttachmentUiModel.File> {
    /**
     * Assigned in render and read by the click listener, so render must run before the first
     * click.
     */
    lateinit var item: AttachmentUiModel.File

    init {
        layout.setOnClickListener {
            attachmentClickListener.invoke(item)
        }
    }

    override fun render(item: AttachmentUiModel.File) {
        this.item = item

        GlideApp.with(layout)
            .load(item.thumbnailResId)
            .into(layout.findViewById<ImageView>(id.message_file_image_view))

        layout.findViewById<TextView>(id.message_file_name_text_view).text = item.name

        layout.findViewById<TextView>(id.message_file_size_text_view).apply {
            text = item.size
            // The size view is shown or hidden on every render, so a reused row never keeps the
            // visibility left by an earlier item.
            setVisible(item.size.isNotEmpty())
        }
    }
}
