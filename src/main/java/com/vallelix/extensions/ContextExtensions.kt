/*
 * Small Context and Activity helpers over AndroidX compat calls, Snackbar and window flags,
 * callable from Kotlin and, through renamed JVM names, from Java.
 */
package com.vallelix.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.snackbar.Snackbar
import nl.vallelix.facilicom.R

@ColorInt
fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

@ColorInt
@JvmName("colorCompatOf")
fun getColorCompat(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun Drawable.setTintCompat(@ColorInt color: Int) = DrawableCompat.setTint(this, color)

val Context.inflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * The rename is needed for the same reason: the inflater getter already compiles to
 * getInflater(Context).
 */
@JvmName("inflaterOf")
fun Context.getInflater(): LayoutInflater = inflater

/** Starts [intent], or says so in a toast when no app can handle it. */
fun Context.startActivityOrInform(intent: Intent) {
    // Only ActivityNotFoundException is caught, so any other failure from startActivity still
    // propagates.
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, R.string.ERROR_NO_APP_FOR_ACTION, Toast.LENGTH_LONG).show()
    }
}

/**
 * Anchors on android.R.id.content, the activity's content root, from which the Snackbar finds a
 * parent to attach to.
 */
fun Activity.makeSnackbar(@StringRes resId: Int, duration: Int): Snackbar =
    Snackbar.make(findViewById<View>(android.R.id.content), resId, duration)

fun Activity.makeSnackbar(text: CharSequence, duration: Int): Snackbar =
    Snackbar.make(findViewById<View>(android.R.id.content), text, duration)

/** Draws the screen under a transparent status bar. */
fun Activity.makeStatusBarTransparent() {
    // LAYOUT_FULLSCREEN lets content draw behind the status bar and LAYOUT_STABLE keeps the insets
    // steady. Both flags are deprecated, hence the suppression.
    @Suppress("DEPRECATION")
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    window.statusBarColor = Color.TRANSPARENT
}
