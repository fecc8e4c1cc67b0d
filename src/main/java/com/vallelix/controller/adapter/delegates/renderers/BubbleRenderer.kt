/*
 * Shows or hides the bubble title row of a message and fills in its text and leading icon.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.vallelix.extensions.getDrawableCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.ui.models.Bubble
import com.vallelix.util.NetworkColors

import nl.vallelix.vallelix.R.id

class BubbleRenderer(private val layout: View) : Rendererer<Bubble?> {

    override fun render(bubble: Bubble?) {
        // A null bubble hides the whole row; its previous text and icon stay set but are not
        // visible.
        if (bubble == null) {
            layout.findViewById<LinearLayout>(id.bubbleTitleLinearLayout).visibility = View.GONE
        } else {
            layout.findViewById<LinearLayout>(id.bubbleTitleLinearLayout)
                .findViewById<TextView>(id.bubbleTitleTextView).text = bubble.text
            // The icon goes in the start slot, which is left of the text in left-to-right layouts
            // and right of it in right-to-left ones.
            layout.findViewById<LinearLayout>(id.bubbleTitleLinearLayout)
                .findViewById<TextView>(id.bubbleTitleTextView).setCompoundDrawablesRelativeWithIntrinsicBounds(
                bubble.icon.getDrawableStart(
                    layout.context
                ), null, null, null
            )
            layout.findViewById<LinearLayout>(id.bubbleTitleLinearLayout).visibility = View.VISIBLE
        }
    }

    /**
     * A resource id of 0 means no icon and yields null, which clears the start drawable. Otherwise
     * the drawable is mutated before tinting, so the toolbar colour from NetworkColors changes
     * only this copy and not other users of the same resource.
     */
    private fun @receiver:DrawableRes Int.getDrawableStart(context: Context): Drawable? {
        return if (this == 0) {
            null
        } else {
            context.getDrawableCompat(this)?.also {
                it.mutate().setTintCompat(NetworkColors.getInstance().toolbarBgColor)
            }
        }
    }
}
