/*
 * Paints views in the shared NetworkColors branding: toolbar background, text and icon tints, menu
 * icons, a darker status bar, and progress bars. Each call reads the one NetworkColors instance,
 * so callers pass only views.
 */
package com.vallelix.util

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Menu
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

/** Paints toolbars, menus and progress bars in the network's colours. */
object NetworkColorUtils {

    @JvmStatic
    fun updateToolbarAndStatusBarColors(activity: Activity, toolbar: Toolbar) {
        val colors = NetworkColors.getInstance()
        toolbar.setBackgroundColor(colors.toolbarBgColor)
        toolbar.setTitleTextColor(colors.toolbarFgColor)
        toolbar.setSubtitleTextColor(colors.toolbarFgColor)
        // mutate() comes before tinting so the tint changes only this toolbar's drawable, not the
        // state it shares with other uses of the same resource.
        toolbar.navigationIcon?.let { DrawableCompat.setTint(it.mutate(), colors.toolbarFgColor) }
        toolbar.overflowIcon?.let { DrawableCompat.setTint(it.mutate(), colors.toolbarFgColor) }
        // The status bar is the toolbar colour, a fifth darker.
        activity.window.statusBarColor = ColorUtils.blendARGB(colors.toolbarBgColor, Color.BLACK, 0.2f)
    }

    @JvmStatic
    fun setMenuIconsTint(menu: Menu) {
        val color = NetworkColors.getInstance().toolbarFgColor
        // Items without an icon are skipped; the icons are given the toolbar foreground colour so
        // they stand out on the toolbar background.
        for (i in 0 until menu.size()) {
            menu.getItem(i).icon?.let { DrawableCompat.setTint(it.mutate(), color) }
        }
    }

    @JvmStatic
    fun setDefaultProgressBarColor(progressBar: ProgressBar) {
        val tint = ColorStateList.valueOf(NetworkColors.getInstance().toolbarBgColor)
        // Both tints are set, so spinners and determinate bars alike take the toolbar background
        // colour.
        progressBar.indeterminateTintList = tint
        progressBar.progressTintList = tint
    }
}
