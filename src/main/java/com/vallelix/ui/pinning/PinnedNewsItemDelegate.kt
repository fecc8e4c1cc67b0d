/*
 * Renders one pinned news item inside the pinned-messages pager, with the pinner, header image,
 * timestamp, recipients badge, author avatar, title and author name. Each view holder creates its
 * renderers once and colours its read-full button in init; bind() then stores the item and passes
 * it to each renderer. Tapping the whole item or the read-full button calls the given click
 * listener with the most recently bound item.
 */
package com.vallelix.ui.pinning

import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.controller.adapter.delegates.renderers.HeaderImageRenderer
import com.vallelix.controller.adapter.delegates.renderers.PinnerRenderer
import com.vallelix.controller.adapter.delegates.renderers.RecipientRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.inflate
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.Message
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors

import kotlinx.android.synthetic.main.layout_pinned_news.view.*
import nl.vallelix.facilicom.R

class PinnedNewsItemDelegate(
    private val dateUtil: DateUtil,
    private val clickListener: (item: Message) -> Unit
) : AdapterDelegate<PinnedNewsItemUiModel, PinnedNewsItemDelegate.ViewHolder> {

    override fun getViewType(): Int {
        return PinnedNewsItemUiModel::class.java.hashCode()
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is PinnedNewsItemUiModel
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.layout_pinned_news))
    }

    override fun onBindViewHolder(item: PinnedNewsItemUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private lateinit var item: PinnedNewsItemUiModel
        /**
         * The renderers are bound to this holder's view and reused on every bind(), so only render
         * calls happen per item.
         */
        private val pinnerRenderer = PinnerRenderer(itemView)
        private val headerImageRenderer = HeaderImageRenderer(itemView)
        private val timestampRenderer = TimestampRenderer(itemView, dateUtil)
        private val recipientRenderer = RecipientRenderer(itemView)
        private val avatarRenderer = UserAuthorAvatarRenderer<PinnedNewsItemUiModel>(itemView)

        init {
            // The network colours are read once when the holder is created, so a holder keeps the
            // colour it started with.
            val networkColors = NetworkColors.getInstance()
            itemView.readFullButton.setTextColor(networkColors.networkButtonColor)
            // An alpha of 26 out of 255 is roughly 10% opacity, giving the button a faint tint of
            // its own text colour.
            val color = ColorUtils.setAlphaComponent(networkColors.networkButtonColor, 26)
            itemView.readFullButton.setBackgroundColor(color)
            // Both listeners read the lateinit item at click time, so a recycled holder always
            // reports the item it currently shows.
            itemView.setOnClickListener {
                clickListener(item)
            }
            itemView.readFullButton.setOnClickListener {
                clickListener(item)
            }
        }

        fun bind(item: PinnedNewsItemUiModel) {
            this.item = item
            pinnerRenderer.render(item)
            headerImageRenderer.render(item.headerImageUrl)
            timestampRenderer.render(item)
            recipientRenderer.render(item.recipientsBadge)
            avatarRenderer.render(item)
            // A resource id of 0 clears the background, so the border drawable appears only when
            // borderVisible is true.
            itemView.pinnedNewsItemContainer.setBackgroundResource(if (item.borderVisible) R.drawable.background_pinned_messages_container else 0)
            // The header options button is hidden on every bind, whatever the item holds.
            itemView.headerOptionsCompatImageButton.setVisible(false)
            itemView.message_news_title_text_view.text = item.title
            itemView.author_header.text = item.authorName
        }
    }
}
