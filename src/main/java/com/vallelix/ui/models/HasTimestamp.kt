package com.vallelix.ui.models

interface HasTimestamp : Message {
    /** Creation time in epoch milliseconds. */
    val timeStamp: Long
    val isEdited: Boolean
}
