/*
 * Fills a link preview layout from a URL attachment. Glide loads the thumbnail, and each text view
 * shows its value or is hidden when the value is empty. A tap passes the attachment to the given
 * listener.
 */
package com.vallelix.controller.adapter.delegates.renderers.embeds

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AttachmentUiModel
import nl.vallelix.facilicom.R

/** A link preview (of a page or a video): thumbnail, title, description and site; a tap opens it. */
class EmbedLinkRenderer(
    private val layout: View,
    private val attachmentClickListener: (AttachmentUiModel) -> Unit
) : Rendererer<AttachmentUiModel.Url> {

    override fun render(item: AttachmentUiModel.Url) {
        val imageView = layout.findViewById<ImageView>(R.id.messageEmbedUrlImageView)
        // An empty thumbnail URL hides the image and starts no load.
        imageView.setVisible(item.thumbnailUrl.isNotEmpty())
        if (item.thumbnailUrl.isNotEmpty()) {
            GlideApp.with(layout)
                .load(item.thumbnailUrl)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.broken_image)
                .centerCrop()
                .into(imageView)
        }
        // With an empty title the URL is shown instead, and the view is hidden only when both are
        // empty.
        layout.findViewById<TextView>(R.id.messageEmbedUrlTitleTextView).showText(item.title.ifEmpty { item.url })
        layout.findViewById<TextView>(R.id.messageEmbedUrlDescriptionTextView).showText(item.description)
        layout.findViewById<TextView>(R.id.messageEmbedUrlProviderTextView).showText(item.providerUrl)
        layout.setOnClickListener { attachmentClickListener(item) }
    }

    /**
     * Text and visibility are set together, so a reused layout does not keep an old value visible.
     */
    private fun TextView.showText(value: String) {
        text = value
        setVisible(value.isNotEmpty())
    }
}
