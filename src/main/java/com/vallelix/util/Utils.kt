package com.vallelix.util

import android.content.Context
import kotlin.math.roundToInt

/** lazy without locking, for values only read on one thread (the main thread). */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/** This many dp in pixels on [context]'s screen. */
fun Int.dpToPx(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()
