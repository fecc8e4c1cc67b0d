/*
 * Binds one poll answer row in a RecyclerView. The delegate inflates the row and passes each
 * PollAnswerUiModel to a ViewHolder, which sets colors, the vote icon, click handling, the percent
 * text, progress and the title, in that order. The single PollAnimation given at construction
 * applies to every row this delegate binds. When it is null, the progress bar is set directly;
 * otherwise animate() drives the progress and the transitions. Taps on votable rows report the
 * poll eid, the answer eid and whether the user has already voted.
 */
package com.vallelix.controller.adapter.delegates

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getDrawableCompat
import com.vallelix.extensions.setTintCompat
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.PollAnswerUiModel
import com.vallelix.ui.models.PollTileUiModel.PollAnimation
import com.vallelix.ui.view.customView.TintedImageView
import com.vallelix.usecase.StringProvider
import com.vallelix.util.NetworkColors

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class PollAnswerVotesDelegate(
    private val context: Context,
    private val stringProvider: StringProvider,
    private val animateChanges: PollAnimation?,
    private val listener: (pollEid: String, answerEid: String, hasUserVoted: Boolean) -> Unit
) :
    AdapterDelegate<PollAnswerUiModel, PollAnswerVotesDelegate.ViewHolder> {

    /**
     * The model class's hash code serves as the view type, so it stays distinct from other
     * delegates only while their model classes hash differently.
     */
    override fun getViewType() = PollAnswerUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is PollAnswerUiModel

    override fun onCreateViewHolder(group: ViewGroup?): ViewHolder {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView, while leaving the RecyclerView to attach the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.row_item_poll_answer_votes, group, false)
        return ViewHolder(view, context, animateChanges, stringProvider, listener)
    }

    override fun onBindViewHolder(item: PollAnswerUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    /**
     * Each holder gets its own copy of the shared animation mode and listener, and reads its
     * colors once when it is created.
     */
    class ViewHolder(
        itemView: View,
        private val context: Context,
        private val animateChanges: PollAnimation?,
        private val stringProvider: StringProvider,
        private val listener: ((pollEid: String, answerEid: String, hasUserVoted: Boolean) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {

        companion object {
            const val ANIM_DURATION = 400L
        }

        private val blackTextColor = context.getColorCompat(R.color.black_text)
        /**
         * Read once per holder, so a holder keeps the toolbar color that was current when it was
         * created.
         */
        private val networkColor = NetworkColors.getInstance().getToolbarBgColor()
        private val defaultProgressColor: Int = context.getColorCompat(R.color.voted_progress)
        private val winnerColor: Int = context.getColorCompat(R.color.poll_winner)

        /**
         * Assigned first in bind, so every helper and the click lambda read the answer most
         * recently bound.
         */
        lateinit var item: PollAnswerUiModel

        /**
         * The order matters. initTextColor must run before animate(), because the ChangingVote
         * fade starts from the text color it sets. showProgress only fills the bar when no
         * animation will.
         */
        fun bind(answer: PollAnswerUiModel) {
            this.item = answer
            initTextColor()
            initProgressColor()
            initVoteView()
            addClickListener()
            showPercent()
            showProgress()
            showTitle()
            if (animateChanges != null) animate()
        }

        /**
         * FirstVote slides the title, grows the bar from 0 and slides the percent in. VoteChanged
         * does the same without the title. ChangingVote slides the percent out, fades text to
         * black on answers the user hasn't voted for, and makes the bar blink.
         */
        private fun animate() {
            when (animateChanges) {
                is PollAnimation.FirstVote -> {
                    animateTitle()
                    animateProgress()
                    animatePercentIn()
                }
                is PollAnimation.VoteChanged -> {
                    animateProgress()
                    animatePercentIn()
                }
                is PollAnimation.ChangingVote -> {
                    animatePercentOut()
                    // The fade starts at the color initTextColor chose. For example, a winning
                    // answer without the user's vote fades its percent from winnerColor to black.
                    if (!item.hasUserVoted) {
                        itemView.findViewById<TextView>(id.answerPercentTextView).let {
                            animateTextColorChange(
                                it,
                                blackTextColor
                            )
                        }
                        itemView.findViewById<TextView>(id.answerTitleTextView).let {
                            animateTextColorChange(
                                it,
                                blackTextColor
                            )
                        }
                    }

                    // Set directly because this branch doesn't run animateProgress, and
                    // showProgress skipped it.
                    itemView.findViewById<ContentLoadingProgressBar>(id.votePercentProgressBar).progress = item.percent
                    // getProgressDrawable installs a fresh drawable, so this default tint replaces
                    // the one initProgressColor applied.
                    animateProgressBlinking(getProgressDrawable()?.apply { setTintCompat(defaultProgressColor) })
                }
            }
        }

        private fun animateProgressBlinking(progressDrawable: Drawable?) {
            // Alpha swings between 255 and 125 every 800 ms, reversing direction on each repeat,
            // with no repeat limit.
            val blink = ObjectAnimator.ofInt(progressDrawable, "alpha", 255, 125)
            blink.duration = 800
            blink.repeatMode = ValueAnimator.REVERSE
            blink.repeatCount = ValueAnimator.INFINITE
            blink.start()
        }

        private fun animatePercentOut() {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom)
            animation.duration = ANIM_DURATION
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                // Hides the percent once it has slid away, so it doesn't snap back after the
                // animation.
                override fun onAnimationEnd(animation: Animation) {
                    itemView.findViewById<TextView>(id.answerPercentTextView).setVisible(false)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            itemView.findViewById<TextView>(id.answerPercentTextView).startAnimation(animation)
        }

        private fun animatePercentIn() {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom)
            animation.duration = ANIM_DURATION
            itemView.findViewById<TextView>(id.answerPercentTextView).startAnimation(animation)
        }

        private fun animateProgress() {
            // Animates the bar's progress property from 0 to the answer's percent. For example, an
            // answer at 60 fills from 0 to 60 over 400 ms.
            val progress = ObjectAnimator.ofInt(
                itemView.findViewById<ContentLoadingProgressBar>(
                    id.votePercentProgressBar
                ), "progress", 0, item.percent
            )
            progress.duration = ANIM_DURATION
            progress.start()
        }

        private fun animateTitle() {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_middle_to_left)
            animation.duration = ANIM_DURATION
            itemView.findViewById<LinearLayout>(id.answerTitleLinearLayout).startAnimation(animation)
        }

        private fun animateTextColorChange(view: TextView, colorToBecome: Int) {
            // ArgbEvaluator blends each color channel, and every frame writes the blended value
            // back as the text color.
            val colorAnim = ValueAnimator.ofObject(
                ArgbEvaluator(),
                view.currentTextColor,
                colorToBecome
            )
            colorAnim.addUpdateListener { animator -> view.setTextColor(animator.animatedValue as Int) }
            colorAnim.start()
        }

        private fun showTitle() {
            itemView.findViewById<TextView>(id.answerTitleTextView).text = item.title
        }

        private fun showProgress() {
            // When animating, the animate() branches set the progress instead.
            if (animateChanges == null) {
                itemView.findViewById<ContentLoadingProgressBar>(id.votePercentProgressBar).progress = item.percent
            }
        }

        private fun showPercent() {
            itemView.findViewById<TextView>(id.answerPercentTextView).text = stringProvider.getPercentOf(item.percent)
        }

        private fun initTextColor() {
            // Percent color priority: an active vote in a running poll gets the network color,
            // then a winner gets the winner color, and everything else is black. For example,
            // hasUserVoted true, hasPollEnded true and winner true gives winnerColor.
            val percentTextColor = when {
                item.hasUserVoted && !item.hasPollEnded -> networkColor
                item.winner -> winnerColor
                else -> blackTextColor
            }
            itemView.findViewById<TextView>(id.answerPercentTextView).setTextColor(percentTextColor)

            // The title and the vote icon use the network color only for an active vote in a
            // running poll. Both remaining branches yield black.
            val tintColor: Int = when {
                item.hasUserVoted && !item.hasPollEnded -> networkColor
                item.winner -> blackTextColor
                else -> blackTextColor
            }
            itemView.findViewById<TintedImageView>(id.userHasVotedImageView).setTintColor(tintColor)
            itemView.findViewById<TextView>(id.answerTitleTextView).setTextColor(tintColor)
        }

        private fun initProgressColor() {
            // Same priority as the percent text, falling back to the default progress color.
            val progressColor = when {
                item.hasUserVoted && !item.hasPollEnded -> networkColor
                item.winner -> winnerColor
                else -> defaultProgressColor
            }
            getProgressDrawable()?.setTintCompat(progressColor)
        }

        /**
         * Each call replaces the bar's drawable with a new poll_answer_progress instance. It then
         * returns that drawable's layer with the android.R.id.progress id, or null if the layer is
         * absent. The cast expects a LayerDrawable.
         */
        private fun getProgressDrawable(): Drawable? {
            itemView.findViewById<ContentLoadingProgressBar>(id.votePercentProgressBar).apply {
                progressDrawable = itemView.context.getDrawableCompat(R.drawable.poll_answer_progress)
            }
            return (itemView.findViewById<ContentLoadingProgressBar>(id.votePercentProgressBar).progressDrawable as LayerDrawable)
                .findDrawableByLayerId(android.R.id.progress)
        }

        private fun initVoteView() {
            // The vote icon shows only on the answer the user voted for.
            itemView.findViewById<TintedImageView>(id.userHasVotedImageView).setVisible(item.hasUserVoted)
        }

        /**
         * Holders are reused, so clickability and the listener are reset on every bind. A
         * non-votable row clears the listener it may have kept from an earlier answer.
         */
        private fun addClickListener() {
            itemView.findViewById<ConstraintLayout>(id.answerConstraintLayout).apply {
                isClickable = item.isVotable
                isFocusable = item.isVotable
            }

            if (item.isVotable) {
                itemView.findViewById<ConstraintLayout>(id.answerConstraintLayout).setOnClickListener {
                    listener?.invoke(
                        item.pollEid,
                        item.eid,
                        item.hasUserVoted
                    )
                }
            } else {
                itemView.findViewById<ConstraintLayout>(id.answerConstraintLayout).setOnClickListener(
                    null
                )
            }
        }
    }
}
