package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.extensions.inflater
import com.vallelix.viewmodel.featured.LinkUiModel

import kotlinx.android.synthetic.main.row_link.view.*

import nl.vallelix.facilicom.R

/**
 * [AdapterDelegate] which renders a [LinkUiModel].
 */
class LinkDelegate(
    private val context: Context,
    private val listener: (LinkUiModel) -> Unit = {}
) : AdapterDelegate<LinkUiModel, LinkDelegate.ViewHolder> {

    /**
     * [ViewHolder] rendering a single link.
     *
     * @param listener listener to listen to link clicked events.
     * @param itemView the view containing the text of the link.
     */
    class ViewHolder(
        itemView: View,
        listener: (LinkUiModel) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on every bind; a click before the first bind would throw because the property is
         * still uninitialized.
         */
        private lateinit var item: LinkUiModel

        init {
            // Attached once per holder; it reads item at click time, so a recycled holder reports
            // the link it currently shows.
            itemView.setOnClickListener { listener(item) }
        }

        /**
         * Bind a new [link] to the [ViewHolder].
         *
         * @param link the new link.
         */
        fun bind(link: LinkUiModel) {
            this.item = link
            itemView.linkTextView.text = link.title
        }
    }

    override fun getViewType(): Int = LinkUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is LinkUiModel

    override fun onCreateViewHolder(parent: ViewGroup): LinkDelegate.ViewHolder {
        val view = context.inflater.inflate(R.layout.row_link, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(item: LinkUiModel, holder: ViewHolder) {
        holder.bind(item)
    }
}
