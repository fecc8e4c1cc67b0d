/*
 * Keeps the latest user settings in a replaying subject and, on each save, turns the settings'
 * notification map into per-item email and push flags before storing them. A save writes email
 * flags for every entry of itemToRequestTypes and push flags for the timeline-update item only. It
 * then emits the settings, and observers receive them on the IO scheduler.
 */
package com.vallelix.storage

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.NotificationTypeResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.module.data.model.domain.NotificationModel
import com.vallelix.storage.repository.SettingsRepository
import com.vallelix.ui.activities.settings.notification.itemToRequestTypes

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

class UserSettingsRepository(
    private val settingsRepository: SettingsRepository,
    @IoScheduler private val ioScheduler: Scheduler
) {
    /**
     * A BehaviorSubject replays the last saved settings to new subscribers; before the first save
     * they receive nothing.
     */
    private val userSettingsStorage: BehaviorSubject<UserSettingsResponse> = BehaviorSubject.create()

    fun observeUserSettings(): Observable<UserSettingsResponse> = userSettingsStorage.observeOn(ioScheduler)

    fun saveUserSettings(userSettings: UserSettingsResponse) {
        val emailNotifications = userSettings.getEmailNotifications()
        settingsRepository.saveEmailNotifications(emailNotifications)

        // Only the NEW_UPDATE_ON_TIMELINE entry is kept, so push flags are stored for that one
        // item alone.
        val pushNotificationItemToRequestTypes = itemToRequestTypes.filterKeys {
            it == NotificationItem.NEW_UPDATE_ON_TIMELINE
        }
        val pushNotifications =
            pushNotificationItemToRequestTypes.toList().toPushNotifications(userSettings)
        settingsRepository.savePushNotifications(pushNotifications)

        // The emit happens after both stores are written.
        userSettingsStorage.onNext(userSettings)
    }

    private fun UserSettingsResponse.getEmailNotifications(): List<NotificationModel> =
        itemToRequestTypes.toList().toEmailNotifications(this)

    private fun List<Pair<NotificationItem, List<NotificationTypeResponse>>>.toEmailNotifications(
        userSettings: UserSettingsResponse
    ): List<NotificationModel> {
        // An item is enabled only if every mapped type lists EMAIL; a null map or an absent type
        // counts as false. Types [A, B] with A→{EMAIL} and B→{MOBILE} give false. reduce throws on
        // an empty type list.
        return map { (item, types) ->
            val enabled = types.map { type ->
                userSettings.notifications?.get(type)
                    ?.contains(UserSettingsResponse.NotificationTarget.EMAIL) ?: false
            }.reduce { acc, typeEnabled -> acc && typeEnabled }
            NotificationModel(item, enabled)
        }
    }

    private fun List<Pair<NotificationItem, List<NotificationTypeResponse>>>.toPushNotifications(
        userSettings: UserSettingsResponse
    ): List<NotificationModel> {
        // Same all-types rule as the email flags, checked against MOBILE.
        return map { (item, types) ->
            val enabled = types.map { type ->
                userSettings.notifications?.get(type)
                    ?.contains(UserSettingsResponse.NotificationTarget.MOBILE) ?: false
            }.reduce { acc, typeEnabled -> acc && typeEnabled }
            NotificationModel(item, enabled)
        }
    }
}
