package com.vallelix.module.data.model.domain

/**
 * A file being uploaded for a message draft.
 */
data class UploadModel(
    val id: Long,
    val messageId: String,
    val name: String,
    val mimeType: String,
    val uri: String,
    val size: Long,
    val uploadType: String?,
    val state: State,
) {
    sealed class State {
        object Scheduled : State()
        data class InProgress(val progress: Int) : State()
        /** eid is the uploaded file's eid on the server. */
        data class Finished(val eid: String) : State()
        object Failed : State()
    }
}
