package com.vallelix.util

import androidx.core.widget.NestedScrollView

/**
 * Asks for the next page once a NestedScrollView is scrolled to within [THRESHOLD_PX] of its end,
 * while there is more and no page is loading; loading is set here and cleared by the screen.
 */
class LoadMoreNestedListener(private val onLoadMore: () -> Unit) : NestedScrollView.OnScrollChangeListener {

    private var hasMore = true
    private var loading = false

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val content = v.getChildAt(0) ?: return
        val remaining = content.measuredHeight - v.measuredHeight - scrollY
        if (!loading && hasMore && remaining <= THRESHOLD_PX) {
            loading = true
            onLoadMore()
        }
    }

    private companion object {
        const val THRESHOLD_PX = 200
    }
}
