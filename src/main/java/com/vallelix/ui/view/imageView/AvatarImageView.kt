/*
 * An image view whose Glide target is created from the view itself.
 */
package com.vallelix.ui.view.imageView

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.ViewTarget

/** An avatar picture; Glide loads into it through [target]. */
class AvatarImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Each read creates a new DrawableImageViewTarget around this view, and Glide sets the loaded
     * drawable on it.
     */
    val target: ViewTarget<*, Drawable>
        get() = DrawableImageViewTarget(this)
}
