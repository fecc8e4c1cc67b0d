/*
 * Shows an image attachment as a centre-cropped preview loaded from its URL, with a placeholder
 * while loading and a broken-image drawable on failure; clicks anywhere on the layout pass the
 * last rendered item to the listener.
 */
package com.vallelix.controller.adapter.delegates.renderers.attachments

import android.view.View
import android.widget.ImageView
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.ui.models.AttachmentUiModel
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class ImageAttachmentRenderer(
    private val layout: View,
    private val attachmentClickListener: (AttachmentUiModel) -> Unit
) : Rendererer<AttachmentUiModel.Image> {
    /**
     * Assigned in render and read by the click listener, so render must precede any click.
     */
    lateinit var item: AttachmentUiModel.Image

    init {
        layout.setOnClickListener {
            attachmentClickListener.invoke(item)
        }
    }

    override fun render(item: AttachmentUiModel.Image) {
        this.item = item

        GlideApp.with(layout)
            .load(item.previewUrl)
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.broken_image)
            .centerCrop()
            .into(layout.findViewById<ImageView>(id.message_embed_image_view))
    }
}
