/*
 * Shows an acknowledgement badge for an item: the label layout is visible only when the item is
 * acknowledgeable, and its text is green "acknowledged" or orange "to acknowledge". Views are
 * looked up once at construction, so render can be called again for each new item.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import com.vallelix.extensions.ViewUtils
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.ui.models.Acknowledgeable
import nl.vallelix.facilicom.R

class AckNewsLabelRenderer(
        private val layout: View,
        private val isTextOnly: Boolean? = false) : Rendererer<Acknowledgeable> {

    private var ackNewsLabelLayout: View = layout.findViewById(R.id.ackNewsLabelLayout)
    private var ackNewsTextView: TextView = layout.findViewById(R.id.ackNewsTextView)

    override fun render(item: Acknowledgeable) {
        ViewUtils.setVisible(ackNewsLabelLayout, item.isAcknowledgeable)

        val color: Int
        val text: Int

        if (item.isAcknowledgedByUser) {
            color = layout.context.getColorCompat(R.color.green_success)
            text = R.string.NEWS_ITEM_BADGE_ACKNOWLEDGED
        } else {
            color = layout.context.getColorCompat(R.color.orange_warning)
            text = R.string.NEWS_ITEM_BADGE_TO_ACKNOWLEDGE
        }

        // A null isTextOnly counts as false, so the text view's background drawable is tinted
        // instead of the text.
        if (isTextOnly == true) {
            ackNewsTextView.setTextColor(color)
        } else {
            ackNewsTextView.background.setTintCompat(color)
        }

        ackNewsTextView.setText(text)
    }
}
