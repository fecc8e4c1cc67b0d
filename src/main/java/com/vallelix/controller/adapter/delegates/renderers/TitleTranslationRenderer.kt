/*
 * Shows the translated title when the translation has one, and hides the title view when the
 * translation or its title is null.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.Translatable
import nl.vallelix.vallelix.R

class TitleTranslationRenderer<T : Translatable>(private val layout: View) : Rendererer<T> {

    override fun render(item: T) {
        item.translation?.title?.let {
            layout.findViewById<TextView>(R.id.translationTitleTextView).run {
                text = it
                setVisible(true)
            }
        } ?: layout.findViewById<TextView>(R.id.translationTitleTextView).setVisible(false)
    }
}
