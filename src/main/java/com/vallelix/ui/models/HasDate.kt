package com.vallelix.ui.models

import java.util.Date

/** A timeline row with the date the timeline is sorted and paged by. */
interface HasDate {
    /** Null for a message not stored on the server yet. */
    val sortedDate: Date?
}
