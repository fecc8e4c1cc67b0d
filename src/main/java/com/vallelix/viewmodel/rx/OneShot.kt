package com.vallelix.viewmodel.rx

/**
 * A value that a state carries for one delivery, such as an error to show or a screen to open. The first
 * key (the rendered state) that reads it takes it; later states that carry the same instance get null.
 */
class OneShot<T>(private val value: T?) {
    private var owner: Any? = null

    @Synchronized
    fun get(key: Any): T? {
        if (value == null) return null
        if (owner == null) owner = key
        return if (owner === key) value else null
    }

    companion object {
        @JvmStatic
        fun <T> empty(): OneShot<T> = OneShot(null)
    }
}
