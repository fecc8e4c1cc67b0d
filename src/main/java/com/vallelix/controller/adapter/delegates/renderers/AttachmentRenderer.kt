/*
 * Fills a message's embed container with one view per attachment. render empties the container,
 * then walks the attachments in list order. URLs go to EmbedUrlRenderer. Files, videos, images and
 * sliders are each inflated from their own layout by a private LayoutInflater extension, filled by
 * a matching per-type renderer and appended. The two click callbacks are passed on to those
 * renderers unchanged, and the container is shown only when at least one attachment exists.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.vallelix.controller.adapter.delegates.renderers.attachments.FileAttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.attachments.ImageAttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.attachments.SliderAttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.attachments.VideoAttachmentRenderer
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.HasAttachments

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

/**
 * Both callbacks default to no-ops, so a caller that passes neither gets attachment views that do
 * nothing when tapped.
 */
class AttachmentRenderer(
    private val layout: ViewGroup,
    private val attachmentClickListener: (AttachmentUiModel) -> Unit = {},
    private val sliderAttachmentClickListener: (slider: AttachmentUiModel.Slider, rotation: Int) -> Unit =
        { _, _ -> }
) :
    Rendererer<HasAttachments> {
    override fun render(item: HasAttachments) {
        // Vertical gap placed above each file view; the other attachment types keep whatever
        // margins their layouts give them.
        val margin = layout.resources.getDimensionPixelSize(R.dimen.margin_card_vertical)
        // Comments are shown without a horizontal indent
        val leftMargin = when (item.type) {
            MessageModel.Type.COMMENT -> 0
            else -> layout.resources.getDimensionPixelSize(R.dimen.margin_card_horizontal)
        }

        val inflater = layout.context.inflater
        // Clearing first stops views from an earlier call piling up when render runs again on the
        // same layout.
        layout.findViewById<LinearLayout>(id.message_embed_layout).removeAllViews()

        item.attachments.forEach {
            when (it) {
                is AttachmentUiModel.Url -> EmbedUrlRenderer(layout, attachmentClickListener).render(it)
                is AttachmentUiModel.File -> layout.findViewById<LinearLayout>(id.message_embed_layout).addView(inflater.fileLayout(margin, leftMargin, it))
                is AttachmentUiModel.Video -> layout.findViewById<LinearLayout>(id.message_embed_layout).addView(inflater.videoLayout(it to item.type))
                is AttachmentUiModel.Image -> layout.findViewById<LinearLayout>(id.message_embed_layout).addView(inflater.imageLayout(it))
                is AttachmentUiModel.Slider -> layout.findViewById<LinearLayout>(id.message_embed_layout).addView(inflater.sliderLayout(it))
            }
        }

        // An empty list leaves the cleared container hidden instead of as an empty gap.
        layout.findViewById<LinearLayout>(id.message_embed_layout).setVisible(item.attachments.isNotEmpty())
    }

    private fun LayoutInflater.fileLayout(
        topMargin: Int,
        leftMargin: Int,
        file: AttachmentUiModel.File
    ): View {
        // The view is inflated against layout only for sizing and is not attached to it. The
        // LinearLayout params then replace the inflated ones, so both margins apply once it is
        // added to the embed container. For a comment, leftMargin is 0 and only the top gap
        // remains.
        return inflate(R.layout.message_embed_file_view, layout, false).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                this.topMargin = topMargin
                this.leftMargin = leftMargin
            }

            FileAttachmentRenderer(this, attachmentClickListener).render(file)
        }
    }

    // The message type travels with the video as a Pair because VideoAttachmentRenderer renders
    // the pair, not the video alone.
    private fun LayoutInflater.videoLayout(video: Pair<AttachmentUiModel.Video, MessageModel.Type>): View {
        return inflate(R.layout.message_embed_network_image_view, layout, false).apply {
            val renderer = VideoAttachmentRenderer(this, attachmentClickListener)
            renderer.render(video)
        }
    }

    private fun LayoutInflater.imageLayout(image: AttachmentUiModel.Image): View {
        return inflate(R.layout.message_embed_image_view, layout, false).apply {
            val renderer = ImageAttachmentRenderer(this, attachmentClickListener)
            renderer.render(image)
        }
    }

    // Sliders are the only attachments that get the callback which also reports a rotation value.
    private fun LayoutInflater.sliderLayout(slider: AttachmentUiModel.Slider): View {
        return inflate(R.layout.message_embed_image_slider_view, layout, false).apply {
            val renderer = SliderAttachmentRenderer(this, sliderAttachmentClickListener)
            renderer.render(slider)
        }
    }
}
