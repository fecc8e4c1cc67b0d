/*
 * Hosts the carousel of pinned messages as one row of an outer list: it inflates a layout holding
 * a ViewPager2 and an indicator TabLayout, and feeds the pager an inner DelegatableAdapter that
 * renders updates and news items. Each holder builds its inner adapter, mediator and page callback
 * once, then bind() swaps in the latest PinnedDummyUiModel, diffs its pinnedMessages into the
 * inner adapter and resizes the pager's margins. Clicks and page swipes are passed to the
 * constructor callbacks along with the current page index and the total number of pinned messages.
 */
package com.vallelix.ui.pinning

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflate
import com.vallelix.extensions.setVisible
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.models.Message
import com.vallelix.util.DateUtil

import kotlinx.android.synthetic.main.layout_pinned_items.view.*
import nl.vallelix.facilicom.R

class PinnedMessagesContainerDelegate(
    private val dateUtil: DateUtil,
    private val pinnedMessageClickListener: (message: Message, position: Int, totalCount: Int) -> Unit,
    private val pinnedItemsSwipeListener: (position: Int, totalCount: Int) -> Unit
) : AdapterDelegate<PinnedDummyUiModel, PinnedMessagesContainerDelegate.ViewHolder> {

    override fun getViewType(): Int {
        // The view type is the class's hash code, so it only has to differ from the other
        // delegates' types registered on the same adapter.
        return PinnedDummyUiModel::class.java.hashCode()
    }

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is PinnedDummyUiModel
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.layout_pinned_items))
    }

    override fun onBindViewHolder(item: PinnedDummyUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set only in bind(); a click or page change that fires before the first bind() would
         * throw UninitializedPropertyAccessException.
         */
        private lateinit var item: PinnedDummyUiModel

        /**
         * The page index and count are read when the click happens, not when the message was
         * bound, so they match what the user is looking at.
         */
        private val clickListener: (item: Message) -> Unit = {
            pinnedMessageClickListener(it, itemView.pinnedItemsViewPager.currentItem, item.pinnedMessages.size)
        }

        private val viewPagerCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                pinnedItemsSwipeListener(position, item.pinnedMessages.size)
            }
        }

        /**
         * Both child delegates share the same click listener, so pinned updates and pinned news
         * items report clicks in the same way.
         */
        private val pinnedItemsAdapter: DelegatableAdapter = DelegatableAdapter().apply {
            addDelegate(PinnedUpdateDelegate(dateUtil, clickListener))
            addDelegate(PinnedNewsItemDelegate(dateUtil, clickListener))
        }

        init {
            // The adapter must be set before TabLayoutMediator.attach(), which throws if the pager
            // has no adapter yet.
            itemView.pinnedItemsViewPager.adapter = pinnedItemsAdapter
            // The tab configuration lambda is empty, so tabs get no text or icon and serve only as
            // page indicators.
            TabLayoutMediator(itemView.indicatorTabLayout, itemView.pinnedItemsViewPager) { _, _ -> }.attach()
            itemView.pinnedItemsViewPager.registerOnPageChangeCallback(viewPagerCallback)
        }

        fun bind(item: PinnedDummyUiModel) {
            this.item = item
            // The diff is computed against the adapter's current items, so rebinding with
            // unchanged messages produces no item changes.
            pinnedItemsAdapter.setItemsWithDiffs(item.pinnedMessages, CommonDiffUtilCallback(pinnedItemsAdapter.items, item.pinnedMessages))

            itemView.indicatorTabLayout.setVisible(item.tabsVisible)

            // With tabs shown the pager gets the default margin on top and both sides and no
            // bottom margin; with tabs hidden every side, bottom included, gets the small margin
            // instead.
            val topMargin = if (item.tabsVisible) {
                itemView.resources.getDimensionPixelSize(R.dimen.view_default_margin)
            } else {
                itemView.resources.getDimensionPixelSize(R.dimen.view_margin_small)
            }
            val viewMargin = if (item.tabsVisible) 0 else itemView.resources.getDimensionPixelSize(R.dimen.view_margin_small)
            (itemView.pinnedItemsViewPager.layoutParams as LinearLayout.LayoutParams).also {
                it.topMargin = topMargin
                it.marginStart = topMargin
                it.marginEnd = topMargin
                it.bottomMargin = viewMargin
            }.also {
                // Assigning the params back to the pager makes it request a new layout with the
                // changed margins.
                itemView.pinnedItemsViewPager.layoutParams = it
            }

        }
    }
}
