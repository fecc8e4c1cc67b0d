/*
 * Shows or hides the bubble title row with plain text only, the same as BubbleRenderer but without
 * an icon.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import nl.vallelix.vallelix.R.id

class BubbleTextRenderer(private val layout: View) : Rendererer<CharSequence?> {

    override fun render(text: CharSequence?) {
        if (text == null) {
            layout.findViewById<LinearLayout>(id.bubbleTitleLinearLayout).visibility = View.GONE
        } else {
            // Only the text changes; any start drawable already on the title TextView stays.
            layout.findViewById<LinearLayout>(id.bubbleTitleLinearLayout)
                .findViewById<TextView>(id.bubbleTitleTextView).text = text
            layout.findViewById<LinearLayout>(id.bubbleTitleLinearLayout).visibility = View.VISIBLE
        }
    }
}
