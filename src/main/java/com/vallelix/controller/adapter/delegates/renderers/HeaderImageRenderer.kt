/*
 * Shows or hides a header image view based on an image URL, and loads the URL into it through
 * Glide.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.ImageView
import com.vallelix.api.GlideApp
import com.vallelix.extensions.setVisible
import nl.vallelix.facilicom.R

/** Loads a tile's header image; without one the image view is hidden. */
class HeaderImageRenderer(private val layout: View) : Rendererer<String?> {
    override fun render(item: String?) {
        val imageView = layout.findViewById<ImageView>(R.id.headerImageView)
        // Null and empty both hide the view and skip loading. Setting the visibility on every
        // render also hides the view when it is reused.
        imageView.setVisible(!item.isNullOrEmpty())
        if (!item.isNullOrEmpty()) {
            GlideApp.with(layout)
                .load(item)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.broken_image)
                .centerCrop()
                .into(imageView)
        }
    }
}
