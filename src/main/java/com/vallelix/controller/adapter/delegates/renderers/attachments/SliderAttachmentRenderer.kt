/*
 * Renders a slider attachment as a horizontally paged gallery with a bullet indicator. Each render
 * builds a fresh SliderAdapter for the item, sets the page margin and then attaches the indicator
 * to the pager. The adapter inflates one image page per attachment, loads its preview and reports
 * clicks with the slider and the tapped position. Unlike the other attachment renderers, it sets
 * no click listener on the whole layout.
 */
package com.vallelix.controller.adapter.delegates.renderers.attachments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.delegates.renderers.Rendererer
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.view.infinitePager.BulletIndicator
import com.vallelix.ui.view.infinitePager.InfinitePager
import com.vallelix.util.UiUtils
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class SliderAttachmentRenderer(
    private val layout: View,
    private val sliderAttachmentClickListener: (AttachmentUiModel.Slider, Int) -> Unit
) : Rendererer<AttachmentUiModel.Slider> {
    lateinit var item: AttachmentUiModel.Slider

    override fun render(item: AttachmentUiModel.Slider) {
        this.item = item

        val pager = layout.findViewById<InfinitePager>(id.message_embed_slider_layout)
        val indicator = layout.findViewById<BulletIndicator>(id.message_embed_slider_indicator)

        // hide indicator dots when there are more than 10 slides
        indicator.setVisible(item.attachments.size <= 10)

        pager.adapter = SliderAdapter(item)
        // 3 dp, converted to pixels for the current screen density, separates adjacent pages.
        pager.pageMargin = UiUtils.convertDpsToPixels(layout.context, 3f)

        indicator.setupWithViewPager(pager)
    }

    inner class SliderAdapter(
        private val item: AttachmentUiModel.Slider
    ) : PagerAdapter() {
        override fun getCount(): Int = item.attachments.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.render_type_network_image, container, false)

            val image = view.findViewById<ImageView>(id.daimajia_slider_image)
            GlideApp.with(view)
                .load(item.attachments[position].previewUrl)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.broken_image)
                .centerCrop()
                .into(image)

            container.addView(view)

            view.setOnClickListener {
                sliderAttachmentClickListener.invoke(item, position)
            }

            return view
        }

        /**
         * Each page takes 96% of the pager width, so part of the next page stays visible; for a
         * 1000 px pager a page is 960 px wide.
         */
        override fun getPageWidth(position: Int): Float = 0.96f

        /**
         * The identity check works because instantiateItem returns the page view itself as the
         * key.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        /**
         * Removes the first child identical to the given key and stops; an empty container or a
         * missing match leaves the container untouched.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val childCount = container.childCount
            if (childCount <= 0) {
                return
            }

            for (i in 0 until childCount) {
                val view = container.getChildAt(i)
                if (isViewFromObject(view, `object`)) {
                    container.removeViewAt(i)
                    return
                }
            }
        }
    }
}
