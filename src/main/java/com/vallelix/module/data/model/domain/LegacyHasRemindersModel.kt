/*
 * Maps a MessageResponse's end-user reminder entries into ReminderModels, and the common message
 * fields are delegated to LegacyMessageModel.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

class LegacyHasRemindersModel(message: MessageResponse) : HasRemindersModel,
    MessageModel by LegacyMessageModel(message) {

    /**
     * Missing metadata or missing reminders both give an empty list.
     */
    override val reminders: List<ReminderModel> =
        message.endUserMetadata?.reminders?.map { ReminderModel(it.minutesBefore) }.orEmpty()
}
