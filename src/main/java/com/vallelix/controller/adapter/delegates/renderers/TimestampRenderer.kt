/*
 * Fills the timestamp line with the relative time from DateUtil.timeSince. The edited label and
 * its divider are shown together from isEdited. For poll items, the ended label and its divider
 * follow isEnded.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.HasPoll
import com.vallelix.ui.models.HasTimestamp
import com.vallelix.util.DateUtil
import nl.vallelix.vallelix.R

class TimestampRenderer(
    private val layout: View,
    private val dateUtil: DateUtil
) : Rendererer<HasTimestamp> {

    override fun render(item: HasTimestamp) =
        layout.run {
            findViewById<TextView>(R.id.messageTimestampTextView).text =
                dateUtil.timeSince(item.timeStamp)

            findViewById<TextView>(R.id.isEditedTextView).setVisible(item.isEdited)
            findViewById<TextView>(R.id.isEditedDividerTextView).setVisible(item.isEdited)

            // The ?. lets layouts without this icon skip it; when the icon is present, it is
            // always shown.
            findViewById<ImageView>(R.id.messageTimestampImageView)?.setVisible(true)

            // Both the type and the HasPoll check must pass; otherwise the ended views keep
            // whatever state they had.
            if (item.type == MessageModel.Type.POLL && item is HasPoll) {
                findViewById<TextView>(R.id.isEndedDividerTextView).setVisible(item.isEnded)
                findViewById<TextView>(R.id.isEndedTextView).setVisible(item.isEnded)
            }
        }
}
