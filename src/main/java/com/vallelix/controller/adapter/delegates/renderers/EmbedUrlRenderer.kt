/*
 * Renders one URL attachment into the embed container, replacing whatever the container held.
 * render inflates a layout chosen by URL type and fills it with EmbedGifRenderer for GIFs or
 * EmbedLinkRenderer for every other type. It then appends the view and makes the container
 * visible.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.vallelix.controller.adapter.delegates.renderers.embeds.EmbedGifRenderer
import com.vallelix.controller.adapter.delegates.renderers.embeds.EmbedLinkRenderer
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AttachmentUiModel

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class EmbedUrlRenderer(
    private val layout: ViewGroup,
    private val attachmentClickListener: (AttachmentUiModel) -> Unit = {}
) : Rendererer<AttachmentUiModel.Url> {

    override fun render(item: AttachmentUiModel.Url) {
        layout.findViewById<LinearLayout>(id.message_embed_layout).removeAllViews()
        val itemLayout = getItemLayoutView(item)
        // The click callback reaches only the link renderer, so GIF embeds are rendered without
        // it. A VIDEO URL gets the video layout but still goes through EmbedLinkRenderer.
        when (item.urlType) {
            AttachmentUiModel.UrlType.GIF -> EmbedGifRenderer(itemLayout).render(item)
            else -> EmbedLinkRenderer(itemLayout, attachmentClickListener).render(item)
        }
        layout.findViewById<LinearLayout>(id.message_embed_layout).addView(itemLayout)
        layout.findViewById<LinearLayout>(id.message_embed_layout).setVisible(true)
    }

    private fun getItemLayoutView(item: AttachmentUiModel.Url): View {
        val ctx = layout.context

        val inflater = ctx.inflater
        // The layout depends on the URL type, so the renderer chosen in render() must match views
        // present in that layout.
        val layoutId = when (item.urlType) {
            AttachmentUiModel.UrlType.VIDEO -> R.layout.message_embed_video_view
            AttachmentUiModel.UrlType.GIF -> R.layout.message_embed_gif_view
            else -> R.layout.message_embed_url_view
        }
        // Each embed spans the full width, with a top gap of margin_card_vertical and no side
        // margin.
        return inflater.inflate(layoutId, layout, false).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                val marginTop =
                    layout.resources.getDimensionPixelSize(R.dimen.margin_card_vertical)
                topMargin = marginTop
            }
        }
    }
}
