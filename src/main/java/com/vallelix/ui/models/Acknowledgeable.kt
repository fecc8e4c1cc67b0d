package com.vallelix.ui.models

/** A news item readers may be asked to acknowledge. */
interface Acknowledgeable {
    val isAcknowledgeable: Boolean
    val isAcknowledgedByUser: Boolean
}
