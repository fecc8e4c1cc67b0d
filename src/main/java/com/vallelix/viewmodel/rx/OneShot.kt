package com.vallelix.viewmodel.rx

/**
 * A value that a state carries for one delivery, such as an error to show or a screen to open. The first read
 * takes it; any later read, also of the same state handed again to a new observer, gets null.
 */
class OneShot<T>(private val value: T?) {
    private var taken = false

    @Synchronized
    operator fun get(@Suppress("UNUSED_PARAMETER") key: Any): T? {
        if (taken) return null
        taken = true
        return value
    }

    companion object {
        @JvmStatic
        fun <T> empty(): OneShot<T> = OneShot(null)
    }
}
