/*
 * Shows poll answers as list rows with a vote button and reports taps to a callback with the poll
 * id, the answer id and whether the user had already voted. The delegate claims every
 * PollAnswerUiModel and creates holders that share its context and callback. Each holder colors
 * its title and vote check image with the network toolbar color once, at creation. A tap on an
 * enabled answer swaps the button for an animation frame and starts a pulsing animation, and that
 * state lasts until bind resets the row for its next answer.
 */
package com.vallelix.controller.adapter.delegates

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.PollAnswerUiModel
import com.vallelix.ui.view.customView.TintedImageView
import com.vallelix.util.NetworkColors

import nl.vallelix.facilicom.R

class PollAnswerDelegate(
    private val context: Context,
    private val listener: (pollEid: String, pollAnswerEid: String, hasUserVoted: Boolean) -> Unit
) : AdapterDelegate<PollAnswerUiModel, PollAnswerDelegate.ViewHolder> {
    /**
     * Keyed on the model class rather than the delegate class; every instance gives the same type.
     */
    override fun getViewType(): Int = PollAnswerUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean =
        item is PollAnswerUiModel

    override fun onCreateViewHolder(group: ViewGroup): ViewHolder {
        // Inflates with the context passed to the delegate, not the parent's.
        val view = LayoutInflater.from(context).inflate(R.layout.row_item_poll_answer, group, false)
        return ViewHolder(view, context, listener)
    }

    override fun onBindViewHolder(item: PollAnswerUiModel, holder: ViewHolder) = holder.bind(item)


    class ViewHolder(
        itemView: View,
        private val context: Context,
        private val listener: (pollEid: String, pollAnswerEid: String, hasUserVoted: Boolean) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        // Read once per holder and stored as an Int, so later changes to NetworkColors do not
        // reach holders that already exist.
        private val networkColor: Int = NetworkColors.getInstance().toolbarBgColor
        lateinit var item: PollAnswerUiModel
        // The endless pulse of the last click, stopped when the holder is bound again.
        private var pulse: ObjectAnimator? = null

        init {
            itemView.findViewById<TextView>(R.id.answerTitleTextView).setTextColor(networkColor)
            itemView.findViewById<TintedImageView>(R.id.userHasVotedImageView).setTintColor(networkColor)
            itemView.findViewById<AppCompatButton>(R.id.answerButton).setOnClickListener {
                // The handler reads item, so it relies on bind having run; disabled answers ignore
                // the tap even though bind also disables the button.
                if (item.isEnabled) {
                    animationAndFeedback(itemView)
                    // Sends the vote state as it was before this tap; the row itself is not
                    // rebound here.
                    listener.invoke(item.pollEid, item.eid, item.hasUserVoted)
                }
            }
        }

        // Hides the button and shows the animation frame, until the holder is bound again.
        private fun animationAndFeedback(view: View) {
            view.findViewById<AppCompatButton>(R.id.answerButton).setVisible(false)
            view.findViewById<ConstraintLayout>(R.id.animationFrameLayout).setVisible(true)
            view.findViewById<ConstraintLayout>(R.id.animationFrameLayout)
                .background
                .setTintCompat(context.getColorCompat(R.color.button_border))
            // Turns the vote check image back to 0 degrees over 300 ms.
            view.findViewById<TintedImageView>(R.id.userHasVotedImageView)
                .animate()
                .rotation(0f)
                .setDuration(300)
                .start()
            view.findViewById<AppCompatButton>(R.id.answerButton)
                .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            //View animation
            pulse = ObjectAnimator.ofPropertyValuesHolder(
                view.findViewById<View>(R.id.answerVotedBackgroundView),
                PropertyValuesHolder.ofFloat("scaleX", .98f),
                PropertyValuesHolder.ofFloat("scaleY", .88f)
            ).apply {
                // Each cycle shrinks the background to 98% width and 88% height over 750 ms and
                // then, with REVERSE and INFINITE, grows it back over the next 750 ms, a 1.5 s
                // loop that runs until cancelled.
                duration = 750L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }

        fun bind(answer: PollAnswerUiModel) {
            item = answer
            // A recycled holder may come from a clicked answer: its button shows again and its
            // pulse stops.
            pulse?.cancel()
            itemView.findViewById<AppCompatButton>(R.id.answerButton).setVisible(true)
            itemView.findViewById<ConstraintLayout>(R.id.animationFrameLayout).setVisible(false)
            itemView.findViewById<AppCompatButton>(R.id.answerButton).text =
                item.title
            itemView.findViewById<TextView>(R.id.answerTitleTextView).text =
                item.title
            itemView.findViewById<AppCompatButton>(R.id.answerButton).isEnabled =
                item.isEnabled
            // The color follows the enabled flag set just above: black text when the answer can be
            // tapped, grey otherwise.
            itemView.findViewById<AppCompatButton>(R.id.answerButton).setTextColor(
                if (itemView.findViewById<AppCompatButton>(R.id.answerButton).isEnabled)
                    context.getColorCompat(R.color.black_text)
                else context.getColorCompat(R.color.grey_400)
            )
            itemView.findViewById<AppCompatButton>(R.id.answerButton).invalidate()
        }
    }
}
