package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.ImageButton
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.HasOptions
import nl.vallelix.vallelix.R.id

/** Shows the header's options button only for messages that have options. */
class OptionsRenderer(private val layout: View) : Rendererer<HasOptions> {
    override fun render(item: HasOptions) {
        layout.findViewById<ImageButton>(id.headerOptionsCompatImageButton).setVisible(item.hasOptions)
    }
}
