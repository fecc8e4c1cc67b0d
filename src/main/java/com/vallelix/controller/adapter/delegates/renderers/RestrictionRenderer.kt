package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.ui.models.Restrictable
import com.vallelix.usecase.StringProvider
import nl.vallelix.vallelix.R

class RestrictionRenderer(private val layout: View, private val stringProvider: StringProvider) :
    Rendererer<Restrictable> {

    /**
     * Either show a message explaining the restriction
     * or show the comment/like buttons for selection (to add a comment or toggle the like).
     */
    override fun render(item: Restrictable) {
        layout.run {
            // The footer shows only for OPEN. The locked layout shows only when isLocked. A state
            // that is neither hides both.
            findViewById<LinearLayout>(R.id.messageFooterLinearLayout).setVisible(item.restrictionState == RestrictableModel.State.OPEN)
            findViewById<LinearLayout>(R.id.message_footer_locked_layout).setVisible(item.restrictionState.isLocked)
            // The lock message is set only when locked. Otherwise the old text stays, inside a
            // hidden container.
            if (item.restrictionState.isLocked) {
                findViewById<TextView>(R.id.message_footer_locked_text).text = stringProvider.getLockMessage(item.type.type)
            }
        }
    }
}
