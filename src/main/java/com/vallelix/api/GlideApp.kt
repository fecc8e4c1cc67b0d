package com.vallelix.api

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry to Glide image loading, in the shape of Glide's generated API. Written by hand:
 * the build runs no Glide annotation processor to generate it.
 */
object GlideApp {
    @JvmStatic
    fun with(view: View): RequestManager = Glide.with(view)

    @JvmStatic
    fun with(activity: FragmentActivity): RequestManager = Glide.with(activity)
}
