/*
 * Every row except the adapter's last item gets a gap, and the divider is painted into it.
 * getItemOffsets sizes the gap below or to the right of the row, and onDraw places the drawable in
 * that same spot for each attached child. With no drawable, there is neither a gap nor any
 * drawing.
 */
package com.vallelix.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/** Draws the divider between the rows of a list, not after its last row. */
class SeparatingItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {

    /**
     * Starts as the theme's listDivider, read from a styled-attributes array that is recycled at
     * once, and may be null.
     */
    private var divider: Drawable? =
        context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run { getDrawable(0).also { recycle() } }

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Copied to a local so that the null check holds for the rest of the method, since the
        // field can be reassigned.
        val divider = divider
        if (divider == null || isLast(view, parent, state)) {
            outRect.setEmpty()
        } else if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            // Any orientation other than VERTICAL counts as horizontal, so the gap goes to the
            // right, as wide as the drawable.
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            if (orientation == DividerItemDecoration.VERTICAL) {
                // Adding the child's translation makes the divider follow a row while it animates.
                val top = child.bottom + Math.round(child.translationY)
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            } else {
                val left = child.right + Math.round(child.translationX)
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            divider.draw(canvas)
        }
    }

    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State) =
        parent.getChildAdapterPosition(view) == state.itemCount - 1
}
