/*
 * Writes each notification choice as a separate boolean preference whose key joins the channel and
 * the item name.
 */
package com.vallelix.storage.repository

import android.content.Context
import com.vallelix.module.data.model.domain.NotificationModel
import javax.inject.Inject

/** The user's notification choices per item, for e-mail and for push, in the app's preferences. */
class SettingsRepository @Inject constructor(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveEmailNotifications(notifications: List<NotificationModel>) = save("email", notifications)

    fun savePushNotifications(notifications: List<NotificationModel>) = save("push", notifications)

    private fun save(channel: String, notifications: List<NotificationModel>) {
        prefs.edit().apply {
            // The key is "push_<item name>" or "email_<item name>", and items missing from the
            // list keep their stored value.
            notifications.forEach { putBoolean("${channel}_${it.item.name}", it.enabled) }
        }.apply()
    }

    private companion object {
        const val PREFS_NAME = "notification_settings"
    }
}
