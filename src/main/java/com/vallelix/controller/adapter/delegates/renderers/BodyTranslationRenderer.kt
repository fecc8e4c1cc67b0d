/*
 * Shows a message's translation in its own text view and greys out the original body text.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View

import com.vallelix.extensions.getColorCompat
import com.vallelix.ui.models.Translatable
import com.vallelix.ui.view.customView.htmlTextView.HtmlTextView

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class BodyTranslationRenderer<T : Translatable>(
    private val layout: View
) : Rendererer<T> {

    override fun render(item: T) {
        // A null translation leaves both text views exactly as they were.
        item.translation?.let {
            layout.findViewById<HtmlTextView>(id.message_body_text).setTextColor(layout.context.getColorCompat(R.color.grey_500))
            layout.findViewById<HtmlTextView>(id.translationBodyHtmlTextView).text = it.body
        }
    }
}
