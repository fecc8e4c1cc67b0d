/*
 * Shows the first published news message as a large header tile with a cover image, a title, an
 * unread marker and, when the feature toggle allows, an acknowledgement label. The delegate claims
 * an item only at list position 0 and builds a NewsViewHolder with the marker colour, the click
 * listener and the toggle. bind stores the model so that the click handler can pass it to
 * OnNewsClicked.
 */
package com.vallelix.controller.adapter.delegates

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.AckNewsLabelRenderer
import com.vallelix.module.data.model.domain.HasStatusModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.Acknowledgeable
import com.vallelix.ui.models.mappers.toAcknowledgeableUiModel

import nl.vallelix.facilicom.R

class NewsHeaderAdapterDelegate(
    private val listener: OnNewsClicked,
    private val unreadMarkerColor: Int,
    private val featureToggleModel: FeatureToggleModel
) : AdapterDelegate<NewsModel, NewsHeaderAdapterDelegate.NewsViewHolder> {

    /**
     * The type hashes the delegate class rather than NewsModel, so this header's view type stays
     * distinct from any type keyed on the NewsModel class.
     */
    override fun getViewType(): Int = NewsHeaderAdapterDelegate::class.java.hashCode()

    /**
     * All four conditions must hold: a published news item at position 1, or a non-news message at
     * position 0, is left for other delegates.
     */
    override fun isForViewType(item: Any, position: Int) =
        position == 0 && item is NewsModel && item.type == MessageModel.Type.NEWS && item.status == HasStatusModel.Status.PUBLISHED

    override fun onCreateViewHolder(parent: ViewGroup) =
        NewsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_news_list_header_tile, parent, false),
            unreadMarkerColor,
            listener,
            featureToggleModel
        )

    override fun onBindViewHolder(item: NewsModel, holder: NewsViewHolder) = holder.bind(item)

    interface OnNewsClicked {
        fun onNewsItemClicked(model: NewsModel)
    }

    class NewsViewHolder(
        itemView: View,
        private val unreadMarkerColor: Int,
        private val listener: OnNewsClicked,
        private val featureToggleModel: FeatureToggleModel
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The renderer is built once per holder over itemView and reused on every bind.
         */
        private val ackNewsLabelRenderer = AckNewsLabelRenderer(itemView)

        private val newsCoverImageView: ImageView = itemView.findViewById(R.id.newsCoverImageView)
        private val newsTitleTextView: TextView = itemView.findViewById(R.id.newsTitleTextView)
        private val unreadIndicatorTextView: View = itemView.findViewById(R.id.unreadIndicatorTextView)

        /**
         * This stays null until the first bind, and onClick ignores clicks until then.
         */
        private var item: NewsModel? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: NewsModel) {
            this.item = item
            // The acknowledgement label is rendered only when the acknowledgeableNews toggle is
            // on; when it is off, the renderer is not called at all.
            if (featureToggleModel.acknowledgeableNews) {
                renderAckNews(item.toAcknowledgeableUiModel())
            }
            // Glide shows image_placeholder while loading, broken_image if the load fails, and
            // center-crops the header image to fill the cover view.
            GlideApp.with(itemView)
                .load(item.headerImage)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.broken_image)
                .centerCrop()
                .into(newsCoverImageView)
            newsTitleTextView.text = item.title

            val isRead = item.isRead
            unreadIndicatorTextView.visibility = if (isRead) View.GONE else View.VISIBLE
            // The tint is applied to the marker's background drawable on every bind; SRC_ATOP
            // keeps the drawable's shape but replaces its colour with unreadMarkerColor.
            unreadIndicatorTextView.background.setColorFilter(unreadMarkerColor, PorterDuff.Mode.SRC_ATOP)
        }

        private fun renderAckNews(acknowledgeable: Acknowledgeable) {
            ackNewsLabelRenderer.render(acknowledgeable)
        }

        override fun onClick(v: View) {
            // The handler passes the most recently bound model to the listener.
            item?.let {
                listener.onNewsItemClicked(it)
            }
        }
    }
}
