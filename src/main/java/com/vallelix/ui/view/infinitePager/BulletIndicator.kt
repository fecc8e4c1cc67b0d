/*
 * The indicator listens to a pager for page selections and redraws, reading the page count and
 * current item at each draw. Dots are spaced evenly and centred horizontally and vertically.
 */
package com.vallelix.ui.view.infinitePager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** A row of dots under a pager, one per page, the current page's dot filled. */
class BulletIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var pager: ViewPager? = null
    private val density = resources.displayMetrics.density
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = invalidate()
    }

    fun setupWithViewPager(viewPager: InfinitePager) {
        // Detaches the listener from any earlier pager, so that pager's page changes no longer
        // redraw this view.
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = pager ?: return
        val count = pager.adapter?.count ?: 0
        // Zero or one page shows no dots at all.
        if (count < 2) return
        val radius = 3 * density
        val step = 4 * radius
        // The first dot's x centres the row. With density 2, the radius is 6 and the step 24, so
        // three dots in a width of 200 start at (200 − 48) / 2 = 76 and fall at 76, 100 and 124.
        var x = (width - (count - 1) * step) / 2f
        for (page in 0 until count) {
            canvas.drawCircle(x, height / 2f, radius, if (page == pager.currentItem) selectedPaint else paint)
            x += step
        }
    }
}
