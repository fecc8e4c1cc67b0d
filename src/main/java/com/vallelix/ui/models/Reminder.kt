/*
 * Whether a reminder can be set, and whether one is already set.
 */
package com.vallelix.ui.models

data class Reminder(
    val canSetReminder: Boolean,
    val isReminderActive: Boolean,
)
