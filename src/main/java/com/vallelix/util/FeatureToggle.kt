package com.vallelix.util

/** A feature that is either off, or on with the [Enabled.value] it works with. */
sealed class FeatureToggle<out T> {
    data class Enabled<T>(val value: T) : FeatureToggle<T>()
    object Disabled : FeatureToggle<Nothing>()
}
