/*
 * Drives a message's translation block; its line and label are given the toolbar background colour
 * at construction. Each render shows the block only when a translation exists, sets the label,
 * then passes the item to the body and title renderers built on the same layout. With no
 * translation, it resets the message body text to the primary text colour.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.Translatable
import com.vallelix.ui.view.customView.htmlTextView.HtmlTextView
import com.vallelix.util.NetworkColors
import nl.vallelix.vallelix.R
import nl.vallelix.facilicom.R as AppR

class TranslationRenderer(private val layout: View) : Rendererer<Translatable> {
    private val bodyRenderer = BodyTranslationRenderer<Translatable>(layout)
    private val titleRenderer = TitleTranslationRenderer<Translatable>(layout)

    init {
        NetworkColors.getInstance().apply {
            layout.findViewById<View>(R.id.translationLineView)?.setBackgroundColor(toolbarBgColor)
            layout.findViewById<TextView>(R.id.translationLabelTextView)?.setTextColor(toolbarBgColor)
        }
    }

    override fun render(item: Translatable) {
        layout.findViewById<ConstraintLayout>(R.id.translationLayout)?.setVisible(item.translation != null)

        item.translation?.apply {
            layout.findViewById<TextView>(R.id.translationLabelTextView).text = label
            bodyRenderer.render(item)
            titleRenderer.render(item)
        } ?: layout.findViewById<HtmlTextView>(R.id.message_body_text).setTextColor(layout.context.getColorCompat(AppR.color.message_primary_text_color))
    }
}
