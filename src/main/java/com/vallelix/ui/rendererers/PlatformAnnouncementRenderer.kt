/*
 * Binds one announcement card view. The dismiss listener is set once, at construction. Each render
 * sets the text by announcement type, then shows or hides the open button and rewires its click
 * from the item's link.
 */
package com.vallelix.ui.rendererers

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import nl.vallelix.facilicom.R

/** The announcement card of the timeline: its text, a dismiss button and, with a link, an open button. */
class PlatformAnnouncementRenderer(
    private val view: View,
    dismissListener: View.OnClickListener,
    private val linkClickListener: (url: String) -> Unit
) : Rendererer<PlatformAnnouncementModel> {

    init {
        view.findViewById<Button>(R.id.dismissAnnouncementButton).setOnClickListener(dismissListener)
    }

    override fun render(item: PlatformAnnouncementModel) {
        view.findViewById<TextView>(R.id.announcementTextView).text =
            if (item.type == PlatformAnnouncementModel.Type.MAINTENANCE) {
                // A maintenance text gets the date, or an empty string when the date is null.
                view.context.getString(R.string.UI_ANNOUNCEMENT_MAINTENANCE, item.date.orEmpty())
            } else {
                view.context.getString(R.string.UI_ANNOUNCEMENT_GENERAL)
            }
        // Read once, so the visibility check and the click both use this render's link.
        val linkUrl = item.linkUrl
        view.findViewById<Button>(R.id.openAnnouncementUrlButton).apply {
            setVisible(!linkUrl.isNullOrEmpty())
            setOnClickListener { linkUrl?.let(linkClickListener) }
        }
    }
}
