/*
 * Avatar image with a tinted status badge and two role indicators, built by inflating a layout
 * whose child views are cached in fields. Construction reads XML attributes for an optional border
 * and the badge size. After that, updatePresenceState colors or hides the badge, and setBadge
 * chooses which indicator shows. The initView call in init must come first, since the attribute
 * handling resizes and pads the views it looks up.
 */
package com.vallelix.ui.view.imageView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.vallelix.extensions.ViewUtils
import com.vallelix.service.Status
import com.vallelix.ui.view.customView.TintedImageView

import kotlin.NoWhenBranchMatchedException

import kotlinx.android.synthetic.main.view_avatar_with_presence.view.*

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.styleable

class AvatarWithStatusImageView : FrameLayout {
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int)
            : super(context, attrs, defStyle, defStyleRes) {
        init(attrs, defStyle, defStyleRes)
    }

    private lateinit var _avatarImage: ImageView

    /**
     * Read-only access to the avatar image so callers can load pictures into it; the backing field
     * is set once in initView.
     */
    val avatarImage: ImageView
        get() = _avatarImage

    private lateinit var statusTintedImageView: TintedImageView
    private lateinit var externalIndicator: ImageView
    private lateinit var adminIndicator: ImageView

    /**
     * The border is applied only when showBorder is true, with borderSize defaulting to 0 pixels.
     * The badge size falls back to the navigation_drawer_status_badge_size dimension.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int = 0, defStyleRes: Int = 0) {
        initView()

        // Load attributes: border size, show border flag, badge size
        val typedArray =
                context.theme.obtainStyledAttributes(attrs, styleable.AvatarWithStatusImageView, defStyle, defStyleRes)

        try {
            if (typedArray.getBoolean(styleable.AvatarWithStatusImageView_showBorder, false)) {
                val borderSize =
                        typedArray.getDimensionPixelSize(styleable.AvatarWithStatusImageView_borderSize, 0)
                setAvatarBorder(borderSize)
            }

            setBadgeSize(
                typedArray.getDimensionPixelSize(
                    styleable.AvatarWithStatusImageView_statusBadgeSize,
                    context.resources.getDimensionPixelSize(R.dimen.navigation_drawer_status_badge_size)
                )
            )
        } finally {
            typedArray.recycle()
        }
    }

    fun updatePresenceState(status: Status, isDoNotDisturb: Boolean) {
        // Do-not-disturb wins over every status, so an offline user with it set still shows the
        // dnd color. Offline and Unknown give null, which hides the badge, and any other Status
        // subtype throws.
        val statusColor = when {
            isDoNotDisturb -> ContextCompat.getColor(context, R.color.status_dnd)
            status is Status.Offline || status is Status.Unknown -> null
            status is Status.Online -> ContextCompat.getColor(context, R.color.status_online)
            status is Status.Idle -> ContextCompat.getColor(context, R.color.status_idle)
            else -> throw NoWhenBranchMatchedException()
        }

        statusColor?.let {
            showStatus(it)
        } ?: run {
            hideStatus()
        }
    }

    /**
     * Admin takes priority: with both flags true, only the admin indicator is made visible.
     */
    fun setBadge(isAdmin: Boolean, isExternal: Boolean) {
        ViewUtils.setVisible(adminIndicator, isAdmin)
        ViewUtils.setVisible(externalIndicator, isExternal && !isAdmin)
    }

    private fun initView() {
        val view = View.inflate(context, R.layout.view_avatar_with_presence, this)
        _avatarImage = view.avatarImageView
        statusTintedImageView = view.statusTintedImageView
        externalIndicator = view.findViewById(R.id.external_user_icon)
        adminIndicator = view.findViewById(R.id.admin_user_icon)
    }

    /**
     * Width and height are set to the same pixel size on the existing layout params, and
     * requestLayout makes the change take effect.
     */
    private fun setBadgeSize(size: Int) {
        val layoutParams = statusTintedImageView.layoutParams
        layoutParams.width = size
        layoutParams.height = size
        statusTintedImageView.requestLayout()
    }

    /**
     * The padding shrinks the image inside its bounds by borderSize on each side, letting the
     * background resource show around it.
     */
    private fun setAvatarBorder(borderSize: Int) {
        _avatarImage.setPadding(borderSize, borderSize, borderSize, borderSize)
        _avatarImage.setBackgroundResource(R.drawable.white_circle_inner_space)
    }

    private fun showStatus(color: Int) {
        statusTintedImageView.setTintColor(color)
        statusTintedImageView.visibility = VISIBLE
    }

    private fun hideStatus() {
        statusTintedImageView.visibility = GONE
    }
}
