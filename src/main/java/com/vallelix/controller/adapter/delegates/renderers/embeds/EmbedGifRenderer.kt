/*
 * Draws a GIF attachment as a still with a play mark, and swaps in the full GIF when the layout is
 * tapped.
 */
package com.vallelix.controller.adapter.delegates.renderers.embeds

import android.view.View
import android.widget.ImageView
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AttachmentUiModel
import nl.vallelix.facilicom.R

/** An embedded GIF: its still thumbnail with a play mark; a tap plays the GIF in place. */
class EmbedGifRenderer(private val layout: View) : Rendererer<AttachmentUiModel.Url> {

    override fun render(item: AttachmentUiModel.Url) {
        val imageView = layout.findViewById<ImageView>(R.id.embedGifImageView)
        val playView = layout.findViewById<ImageView>(R.id.playGifImageView)
        // The mark is shown again on each render, so a reused layout whose GIF was played gets its
        // mark back.
        playView.setVisible(true)
        // With no thumbnail URL, the GIF's own URL is loaded as the still.
        GlideApp.with(layout)
            .load(item.thumbnailUrl.ifEmpty { item.url })
            .placeholder(R.drawable.image_placeholder)
            .error(R.drawable.broken_image)
            .into(imageView)
        // The listener is replaced on each render, and a tap loads the full URL into the same
        // view.
        layout.setOnClickListener {
            playView.setVisible(false)
            GlideApp.with(layout).load(item.url).error(R.drawable.broken_image).into(imageView)
        }
    }
}
