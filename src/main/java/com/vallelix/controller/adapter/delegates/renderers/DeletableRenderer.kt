/*
 * Switches a message view between its normal and deleted looks. The like button, like counter,
 * divider and separator show only for items that are not deleted. A deleted item has its embeds
 * cleared, its read-more link hidden and its body replaced by deletedText in italic secondary
 * colour. Otherwise only the body's colour and normal face are restored, and its text, embeds and
 * read-more state are left to other renderers.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.graphics.Typeface
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.Deletable
import com.vallelix.ui.view.customView.htmlTextView.HtmlTextView

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class DeletableRenderer(private val layout: View) : Rendererer<Deletable> {

    override fun render(item: Deletable) {
        layout.findViewById<ImageButton>(id.likeImageButton).setVisible(!item.isDeleted)
        layout.findViewById<TextView>(id.countersLikesTextView).setVisible(!item.isDeleted)
        layout.findViewById<TextView>(id.commentLikesDividerTextView).setVisible(!item.isDeleted)
        layout.findViewById<TextView>(id.counterLikesSeparatorView).setVisible(!item.isDeleted)

        if (item.isDeleted) {
            // Only views present at this moment are removed. If AttachmentRenderer.render runs on
            // the same layout afterwards, it fills the container again, so this renderer must run
            // after it.
            layout.findViewById<LinearLayout>(id.message_embed_layout).removeAllViews()
            layout.findViewById<TextView>(id.message_read_more_text).setVisible(false)
            // The body is forced visible so the deleted notice shows, whatever visibility an
            // earlier call left.
            layout.findViewById<HtmlTextView>(id.message_body_text).setVisible(true)
            layout.findViewById<HtmlTextView>(id.message_body_text).text = item.deletedText
            layout.findViewById<HtmlTextView>(id.message_body_text).setTextColor(
                layout.context.getColorCompat(R.color.message_secondary_text_color)
            )
            // Passing the current typeface with ITALIC keeps its family and lets TextView pick or
            // fake the italic style.
            layout.findViewById<HtmlTextView>(id.message_body_text).setTypeface(
                layout.findViewById<HtmlTextView>(id.message_body_text).typeface,
                Typeface.ITALIC
            )
        } else {
            layout.findViewById<HtmlTextView>(id.message_body_text).setTextColor(
                layout.context.getColorCompat(R.color.message_primary_text_color)
            )
            // The italic face a deleted item left is turned back into the family's normal face.
            layout.findViewById<HtmlTextView>(id.message_body_text).setTypeface(
                Typeface.create(layout.findViewById<HtmlTextView>(id.message_body_text).typeface, Typeface.NORMAL),
                Typeface.NORMAL
            )
        }
    }
}
