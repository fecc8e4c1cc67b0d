package com.vallelix.module.data.model.domain

/**
 * Base of the message kinds read from a MessageResponse. Two models are equal when they are of the
 * same class and their values match, so re-reading an unchanged message gives an equal model.
 */
abstract class ValueModel {
    protected abstract fun values(): List<Any?>

    final override fun equals(other: Any?): Boolean =
        other != null && other.javaClass == javaClass && (other as ValueModel).values() == values()

    final override fun hashCode(): Int = values().hashCode()
}
