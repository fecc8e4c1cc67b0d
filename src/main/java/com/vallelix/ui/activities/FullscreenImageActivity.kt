/*
 * Pages through full-screen images in a ViewPager2 that is built in code and added to
 * targetContainer. Each page is an ImageView that Glide loads from its URL. The toolbar title
 * follows the selected page's name. The current page survives recreation through the saved
 * instance state.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import nl.vallelix.facilicom.R

/** Shows one image or a row of images full screen, each page titled with the image's name. */
class FullscreenImageActivity : AppCompatActivity() {

    companion object {
        private const val URLS = "URLS"
        private const val NAMES = "NAMES"
        private const val START_POSITION = "START_POSITION"

        /**
         * Wraps one image as lists of size one that start at position 0.
         */
        @JvmStatic
        fun getStartIntent(context: Context, url: String, name: String): Intent =
            getStartIntent(context, 0, listOf(url), listOf(name))

        /**
         * The lists are copied into ArrayList because putStringArrayListExtra accepts only that
         * type.
         */
        @JvmStatic
        fun getStartIntent(context: Context, startPosition: Int, urls: List<String>, names: List<String>): Intent =
            Intent(context, FullscreenImageActivity::class.java)
                .putStringArrayListExtra(URLS, ArrayList(urls))
                .putStringArrayListExtra(NAMES, ArrayList(names))
                .putExtra(START_POSITION, startPosition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        // Missing extras become empty lists, and the pager then shows no pages.
        val urls = intent.getStringArrayListExtra(URLS).orEmpty()
        val names = intent.getStringArrayListExtra(NAMES).orEmpty()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val pager = ViewPager2(this)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The page count comes from urls alone. With names shorter than urls, getOrNull gives
            // a null title for the pages without a name.
            override fun getItemCount() = urls.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Glide.with on the item view ties each load to that view.
                Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                toolbar.title = names.getOrNull(position)
            }
        })
        findViewById<ViewGroup>(R.id.targetContainer).addView(pager)
        // The saved position takes precedence over the intent's. For example, with three urls and
        // a saved position of 2, the pager opens on the third image with no scroll animation.
        val start = savedInstanceState?.getInt(START_POSITION) ?: intent.getIntExtra(START_POSITION, 0)
        pager.setCurrentItem(start, false)
        // Sets the title for the start page directly instead of waiting for the page callback.
        toolbar.title = names.getOrNull(start)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reads the pager back as the container's first child, the view that onCreate added.
        findViewById<ViewGroup>(R.id.targetContainer).getChildAt(0)?.let { outState.putInt(START_POSITION, (it as ViewPager2).currentItem) }
    }
}
