/*
 * Renders a video attachment whose render input pairs the video with its message type. While the
 * video is processing, the play icon is hidden, the processing views show text chosen by message
 * type, and clicks are ignored. Otherwise the icon shows and clicks reach the listener. A views
 * counter appears only when a count exists, and the preview loads without centre cropping.
 */
package com.vallelix.controller.adapter.delegates.renderers.attachments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.AttachmentUiModel
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class VideoAttachmentRenderer(
    private val layout: View,
    private val attachmentClickListener: (AttachmentUiModel) -> Unit
) : Rendererer<Pair<AttachmentUiModel.Video, MessageModel.Type>> {
    /**
     * Stored by render and read by the click listener, whose processing check therefore uses the
     * state from the last render.
     */
    lateinit var item: AttachmentUiModel.Video

    init {
        layout.setOnClickListener {
            // Ignore clicks while the video is still processing
            if (!item.isProcessing) {
                attachmentClickListener.invoke(item)
            }
        }
    }

    override fun render(pair: Pair<AttachmentUiModel.Video, MessageModel.Type>) {
        val (item, messageType) = pair
        this.item = item

        layout.findViewById<ImageView>(id.message_embed_video_icon)
            .setVisible(!item.isProcessing)
        layout.findViewById<Group>(id.videoProcessingViews)
            .setVisible(item.isProcessing)
        layout.findViewById<TextView>(id.videoProcessingDescription)
            .setText(
                when (messageType) {
                    // NEWS messages get ALERT_NEWS_PROCESSING_VIDEO; every other type gets
                    // POST_MESSAGE_VIDEO_SUCCESS.
                    MessageModel.Type.NEWS -> R.string.ALERT_NEWS_PROCESSING_VIDEO
                    else -> R.string.POST_MESSAGE_VIDEO_SUCCESS
                }
            )

        // A null viewsCount hides the counter row; the text is still assigned either way.
        layout.findViewById<LinearLayout>(id.numVideoViews).setVisible(item.viewsCount != null)
        layout.findViewById<TextView>(id.numVideoViewsTextView).text = item.viewsCount

        // Load video preview
        GlideApp.with(layout)
            .load(item.previewUrl)
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.broken_image)
            .into(layout.findViewById<ImageView>(id.message_embed_image_view))
    }
}
