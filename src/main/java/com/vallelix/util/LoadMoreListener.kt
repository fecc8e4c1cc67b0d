package com.vallelix.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page once the list is scrolled to within [THRESHOLD] rows of its end, while
 * there is more and no page is loading. It sets [isLoading] itself; the screen clears it when the
 * page has arrived.
 */
class LoadMoreListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val onLoadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    var hasMore = true
    var isLoading = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (!isLoading && hasMore && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - THRESHOLD) {
            isLoading = true
            onLoadMore()
        }
    }

    private companion object {
        const val THRESHOLD = 5
    }
}
