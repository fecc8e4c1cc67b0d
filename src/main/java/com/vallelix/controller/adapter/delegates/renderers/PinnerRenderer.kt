/*
 * Writes the item's pinInfo into the pinner name view and changes no visibility.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView
import com.vallelix.ui.models.HasPinner
import nl.vallelix.vallelix.R

class PinnerRenderer(private val layout: View) : Rendererer<HasPinner> {

    override fun render(item: HasPinner) =
        layout.run {
            findViewById<TextView>(R.id.pinnerNameTextView).text = item.pinInfo
        }
}
