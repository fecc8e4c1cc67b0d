/*
 * Stores a platform announcement received as a websocket payload. A payload with the same id as
 * the stored announcement is ignored, so a repeated delivery does not reset it. Any exception is
 * logged and swallowed, so callers never see a failure.
 */
package com.vallelix.usecase

import com.gojuno.koptional.Some
import com.vallelix.module.data.model.api.websocket.PlatformAnnouncementPayload
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.util.Logger

class SaveNewPlatformAnnouncementUseCase(
    private val platformAnnouncementRepository: PlatformAnnouncementRepository,
) {
    companion object {
        private val TAG = SaveNewPlatformAnnouncementUseCase::class.java.simpleName
    }

    fun execute(platformAnnouncementResponse: PlatformAnnouncementPayload) {
        try {
            val platformAnnouncement = platformAnnouncementRepository.getPlatformAnnouncement()

            if (platformAnnouncement is Some) {
                // Returning here keeps the stored model, including its dismissed state, when the
                // same announcement arrives again.
                if (platformAnnouncementResponse.id == platformAnnouncement.value.id) {
                    return
                }
            }

            platformAnnouncementResponse
                .toModel()
                .also(platformAnnouncementRepository::save)
        } catch (e: Exception) {
            // A failure in the lookup, the conversion or the save only produces a debug log entry.
            Logger.debug(TAG, "Error on saving platform announcement")
        }
    }

    /**
     * Each saved announcement starts with isDismissed false. Its type is parsed from the payload
     * string, and its date is null when messageParameters is missing.
     */
    fun PlatformAnnouncementPayload.toModel(): PlatformAnnouncementModel {
        return PlatformAnnouncementModel(
            id = this.id,
            type = PlatformAnnouncementModel.Type.fromString(this.type),
            date = this.messageParameters?.date,
            linkUrl = this.linkUrl,
            isDismissed = false
        )
    }
}
