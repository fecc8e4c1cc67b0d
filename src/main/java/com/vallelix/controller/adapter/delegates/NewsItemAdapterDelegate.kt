/*
 * Binds news items to tiles in a RecyclerView list built from adapter delegates. The delegate
 * claims news items, inflates the tile layout and gives each NewsViewHolder the click listener,
 * unread marker color and feature toggles it was built with. On bind, the holder stores the item
 * for later clicks. It then renders the acknowledgement label (only when the toggle is on), the
 * title, the scheduled date and the cover image, and finally sets the tile's read state. A tap on
 * the tile goes to the listener with the last bound item.
 */
package com.vallelix.controller.adapter.delegates

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.AckNewsLabelRenderer
import com.vallelix.extensions.beautify
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.HasStatusModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.Acknowledgeable
import com.vallelix.ui.models.mappers.toAcknowledgeableUiModel

import nl.vallelix.facilicom.R

class NewsItemAdapterDelegate(
    private val listener: OnNewsClicked,
    @param:ColorInt private val unreadMarkerColor: Int,
    private val featureToggleModel: FeatureToggleModel
) : AdapterDelegate<NewsModel, NewsItemAdapterDelegate.NewsViewHolder> {
    /**
     * The view type is the hash of this class, so every instance of this delegate reports the same
     * type.
     */
    override fun getViewType(): Int = NewsItemAdapterDelegate::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean {
        // && binds tighter than ||, so any news item is claimed at positions other than 0, while
        // at position 0 only a scheduled news item is; a non-scheduled news item at position 0 is
        // declined here.
        return position != 0 && item is NewsModel && item.type == MessageModel.Type.NEWS ||
                position == 0 && item is NewsModel && item.type == MessageModel.Type.NEWS && item.status == HasStatusModel.Status.SCHEDULED
    }

    override fun onCreateViewHolder(parent: ViewGroup): NewsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.view_news_list_item_tile, parent, false)
        return NewsViewHolder(view, unreadMarkerColor, listener, featureToggleModel)
    }

    override fun onBindViewHolder(item: NewsModel, holder: NewsViewHolder) = holder.bind(item)

    interface OnNewsClicked {
        fun onNewsItemClicked(news: NewsModel)
    }

    class NewsViewHolder(
        itemView: View,
        @param:ColorInt private val unreadMarkerColor: Int,
        private val listener: OnNewsClicked,
        private val featureToggleModel: FeatureToggleModel
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val ackNewsLabelRenderer = AckNewsLabelRenderer(itemView, isTextOnly = true)
        private val newsCoverImageView: ImageView = itemView.findViewById(R.id.newsCoverImageView)
        private val newsTitleTextView: TextView = itemView.findViewById(R.id.newsTitleTextView)
        /**
         * Null until the first bind; onClick does nothing while it is null.
         */
        private var item: NewsModel? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: NewsModel) {
            this.item = item
            val ackNewsUiModel = item.toAcknowledgeableUiModel()

            // The title's line count below still counts the acknowledgement label whether or not
            // this toggle is on.
            if (featureToggleModel.acknowledgeableNews) {
                renderAckNews(ackNewsUiModel)
            }
            renderTitle(item, ackNewsUiModel)
            renderScheduledDate(item)

            GlideApp.with(itemView)
                .load(item.headerImage)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.broken_image)
                .centerCrop()
                .into(newsCoverImageView)

            // Selection follows the read flag, and the LIGHTEN filter keeps, for each color
            // channel, the lighter of the background and the unread marker color.
            itemView.isSelected = item.isRead
            itemView.background.setColorFilter(unreadMarkerColor, PorterDuff.Mode.LIGHTEN)
        }

        private fun renderTitle(model: NewsModel, ackNewsUiModel: Acknowledgeable) {
            val isScheduled = model.status == HasStatusModel.Status.SCHEDULED
            val isAckNews = ackNewsUiModel.isAcknowledgeable
            // Every extra label shown on the tile takes one line away from the title
            val maxLines = 2 - listOf(isScheduled, isAckNews).count { it } + 1
            // Worked numbers: with no labels the title gets 3 lines, a scheduled or
            // acknowledgeable item alone gets 2, and an item with both gets 1.
            newsTitleTextView.maxLines = maxLines; newsTitleTextView.text = model.title
        }

        private fun renderScheduledDate(model: NewsModel) {
            // The date view is set in both branches because holders are reused, so a non-scheduled
            // item clears any date left by an earlier bind; a null publishAt leaves the text
            // empty.
            if (model.status == HasStatusModel.Status.SCHEDULED) {
                itemView.findViewById<TextView>(R.id.newsScheduledDateTextView).text =
                    model.publishAt?.toInstant()?.beautify(itemView.context, true)
                itemView.findViewById<TextView>(R.id.newsScheduledDateTextView)
                    .setVisible(true)
            } else {
                itemView.findViewById<TextView>(R.id.newsScheduledDateTextView).text = null
                itemView.findViewById<TextView>(R.id.newsScheduledDateTextView)
                    .setVisible(false)
            }
        }

        private fun renderAckNews(item: Acknowledgeable) = ackNewsLabelRenderer.render(item)

        override fun onClick(v: View) {
            item?.let { listener.onNewsItemClicked(it) }
        }
    }
}
