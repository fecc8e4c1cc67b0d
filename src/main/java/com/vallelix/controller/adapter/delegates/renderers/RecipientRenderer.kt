/*
 * Shows a recipients label whose background and text are tinted with the network toolbar colours
 * once, at construction. render hides the label for a null badge. Otherwise it shows the
 * recipients and dims the text from fadeStartIndex to the end.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.vallelix.ui.models.RecipientsBadge
import com.vallelix.util.NetworkColors
import kotlin.math.roundToInt
import nl.vallelix.vallelix.R

/**
 * Renders the recipients badge, fading out the recipients from the fade start index on.
 */
class RecipientRenderer(private val layout: View) : Rendererer<RecipientsBadge?> {
    init {
        val networkColors = NetworkColors.getInstance()
        layout.findViewById<TextView>(R.id.recipientLabelTextView).run {
            background.setColorFilter(networkColors.toolbarBgColor, PorterDuff.Mode.SRC_ATOP)
            setTextColor(networkColors.toolbarFgColor)
        }
    }

    override fun render(badge: RecipientsBadge?) {
        layout.run {
            // Returns before touching the text, so a hidden label keeps whatever text it last had.
            if (badge == null) {
                findViewById<TextView>(R.id.recipientLabelTextView).visibility = View.GONE
                return
            }

            findViewById<TextView>(R.id.recipientLabelTextView).run {
                visibility = View.VISIBLE

                text = SpannableString(badge.recipients).also {
                    // With the index at or past the length, no span is set and all text keeps full
                    // colour; for "Ann, Bob, Cy" with index 9, characters 9 to 12 fade.
                    if (badge.fadeStartIndex < badge.recipients.length) {
                        it.setSpan(
                            ForegroundColorSpan(
                                ColorUtils.setAlphaComponent(currentTextColor, (255f * 0.6f).roundToInt())
                            ),
                            badge.fadeStartIndex,
                            badge.recipients.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }
    }

}
