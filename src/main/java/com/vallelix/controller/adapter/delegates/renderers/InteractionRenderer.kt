/*
 * Fills a timeline item's footer from TimelineInteractions. It selects the like button from
 * isLiked and shows each counter text only when it is non-null. The separators and the counters
 * row are then shown or hidden from emptiness checks across likers, comments and extraInfo.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.TimelineInteractions
import nl.vallelix.vallelix.R

class InteractionRenderer(private val layout: View) : Rendererer<TimelineInteractions> {

    override fun render(item: TimelineInteractions) =
        layout.run {
            findViewById<LinearLayout>(R.id.messageFooterLinearLayout).setVisible(true)

            findViewById<ImageButton>(R.id.likeImageButton).isSelected = item.isLiked

            findViewById<TextView>(R.id.countersLikesTextView).run {
                // Visibility here tests null only, so an empty string keeps the view visible with
                // no text, while the separators and row below treat empty like null.
                setVisible(item.likers != null)
                text = item.likers
            }

            findViewById<TextView>(R.id.countersCommentsTextView).run {
                text = item.comments
                setVisible(item.comments != null)
            }

            findViewById<TextView>(R.id.countersExtrasTextView).run {
                text = item.extraInfo
                setVisible(item.extraInfo != null)
            }

            // For example, likers "3", comments null and extraInfo "x" show this separator, but
            // extraInfo "" hides it.
            findViewById<TextView>(R.id.counterExtrasSeparatorView).setVisible(
                (!item.likers.isNullOrEmpty() || !item.comments.isNullOrEmpty()) &&
                    !item.extraInfo.isNullOrEmpty()
            )

            findViewById<TextView>(R.id.counterLikesSeparatorView).setVisible(
                !item.likers.isNullOrEmpty() && !item.comments.isNullOrEmpty()
            )

            // The row is hidden only when all three counters are null or empty.
            findViewById<LinearLayout>(R.id.countersLinearLayout).setVisible(
                !(item.likers.isNullOrEmpty() && item.comments.isNullOrEmpty() && item.extraInfo.isNullOrEmpty())
            )
        }
}
