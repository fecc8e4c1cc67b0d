/*
 * Turns pinned update models into list rows: it claims only PinnedUpdateUiModel items, inflates
 * the pinned-update layout into a ViewHolder and hands binding to it. Each holder sets colors and
 * click handling once, then on every bind stores the item, runs four renderers over it, fills the
 * body and toggles the border. Clicks on the row or its read-full button pass the last bound item
 * to the constructor callback.
 */
package com.vallelix.ui.pinning

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.controller.adapter.delegates.renderers.PinnerRenderer
import com.vallelix.controller.adapter.delegates.renderers.TileHeaderRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.inflate
import com.vallelix.ui.models.Message
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors
import kotlinx.android.synthetic.main.layout_pinned_update.view.*
import nl.vallelix.facilicom.R

class PinnedUpdateDelegate(
    private val dateUtil: DateUtil,
    private val clickListener: (Message) -> Unit
) : AdapterDelegate<PinnedUpdateUiModel, PinnedUpdateDelegate.ViewHolder> {

    override fun getViewType(): Int = PinnedUpdateUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean = item is PinnedUpdateUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(parent.inflate(R.layout.layout_pinned_update))

    override fun onBindViewHolder(item: PinnedUpdateUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    /**
     * Inner so the holder can reach dateUtil and clickListener of the enclosing delegate.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headerRenderer = TileHeaderRenderer<PinnedUpdateUiModel>(itemView)
        private val avatarRenderer = UserAuthorAvatarRenderer<PinnedUpdateUiModel>(itemView)
        private val timestampRenderer = TimestampRenderer(itemView, dateUtil)
        private val pinnerRenderer = PinnerRenderer(itemView)

        // Use lateinit var so onClickListener can have uninitialized item (since it can only be assigned in bind)
        private lateinit var item: PinnedUpdateUiModel

        /**
         * Runs once per holder, so colors and listeners carry over when the holder is recycled and
         * are not reset on each bind.
         */
        init {
            with(NetworkColors.getInstance()) {
                itemView.messageHeaderTextView.setLinkTextColor(defaultPrimaryTextColor)
                itemView.messageHeaderTextView.movementMethod = LinkMovementMethod.getInstance()
                itemView.readFullButton.setTextColor(networkButtonColor)
                // Alpha 26 on the 0–255 scale gives a faint tint of the button color behind its
                // text.
                itemView.readFullButton.setBackgroundColor(
                        ColorUtils.setAlphaComponent(networkButtonColor, 26)
                )
            }

            // One listener serves both the row and the button. It reads item at click time, so it
            // reports whatever was bound last. A click before any bind would hit the uninitialized
            // lateinit property.
            val onClickListener = View.OnClickListener {
                clickListener(item)
            }

            itemView.setOnClickListener(onClickListener)
            itemView.readFullButton.setOnClickListener(onClickListener)
        }

        fun bind(item: PinnedUpdateUiModel) {
            // Stored before rendering so the shared click listener always sees the current item.
            this.item = item
            headerRenderer.render(item)
            avatarRenderer.render(item)
            timestampRenderer.render(item)
            pinnerRenderer.render(item)

            val bodyTextView = itemView.pinnedUpdateBodyTextView
            // Limit the body to the lines that fit into its laid out height
            bodyTextView.doOnPreDraw {
                if (bodyTextView.lineHeight > 0) {
                    bodyTextView.maxLines = bodyTextView.height / bodyTextView.lineHeight
                }
            }
            bodyTextView.text = item.body.fullText

            // Resource 0 clears the background. This matters because a recycled holder may still
            // show the border of an earlier item.
            val backgroundRes = if (item.borderVisible) R.drawable.background_pinned_messages_container else 0
            itemView.pinnedUpdateContainer.setBackgroundResource(backgroundRes)
        }
    }
}
