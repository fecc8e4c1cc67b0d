package com.vallelix.viewmodel.compose

import com.vallelix.ui.models.UserUiModel
import com.vallelix.viewmodel.rx.OneShot

/**
 * What the composer shows: the draft's attachments (files apart from images and videos), whether it can be
 * sent, and the users that match a mention being typed.
 */
data class ComposeState(
    val isShowUI: Boolean = false,
    val status: Status = Status.CANNOT_SEND,
    val files: List<ComposeAttachmentUiModel> = emptyList(),
    val imagesAndVideos: List<ComposeAttachmentUiModel> = emptyList(),
    val userSuggestions: UserSuggestions? = null,
    val sendError: OneShot<Throwable> = OneShot.empty(),
    val uploadAttachmentFailed: OneShot<Unit> = OneShot.empty(),
) {
    val isShowUserSuggestions: Boolean
        get() = !userSuggestions?.suggestions.isNullOrEmpty()

    enum class Status { CANNOT_SEND, CAN_SEND, SENDING, SENDING_SUCCEED }

    /** Users whose name matches the mention typed in the text from [start] to [end]. */
    data class UserSuggestions(val suggestions: List<UserUiModel>, val start: Int, val end: Int)
}
