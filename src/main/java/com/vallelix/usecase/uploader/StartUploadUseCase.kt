/*
 * Starts an upload for a file attached to a message, unless that message already has an entry with
 * the same URI. In that case the existing id is returned and nothing is sent again.
 */
package com.vallelix.usecase.uploader

import com.vallelix.util.helper.MimeTypeHelper
import io.reactivex.rxjava3.core.Single

class StartUploadUseCase(
    private val uploadRepository: UploadRepository,
    private val mimeTypeHelper: MimeTypeHelper,
    private val executeUploadUseCase: ExecuteUploadUseCase
) {

    /**
     * Reads the message's current uploads once. A URI match wins whatever its state, so a Failed
     * entry is not retried here.
     */
    fun execute(fileUri: String, networkId: String, messageId: String, uploadType: String? = null): Single<Long> =
        uploadRepository.observeUploadByMessageId(messageId).firstOrError()
            .flatMap { uploads ->
                when (val existingUpload = uploads.find { it.uri == fileUri }) {
                    null -> startUpload(networkId, fileUri, messageId, uploadType)
                    else -> Single.just(existingUpload.id)
                }
            }

    /**
     * Emits the new id only after the upload attempt ends, because ExecuteUploadUseCase completes
     * on both success and failure.
     */
    private fun startUpload(networkId: String, fileUri: String, messageId: String, uploadType: String?): Single<Long> =
        Single.fromCallable {
            val (name, size) = mimeTypeHelper.getFileNameAndSizeBytes(fileUri)
            val mimeType = mimeTypeHelper.getMimeType(fileUri)
            uploadRepository.saveNewUpload(fileUri, messageId, name, size, mimeType, uploadType)
        }
            .flatMap { uploadId ->
                executeUploadUseCase.execute(networkId, uploadId).toSingleDefault(uploadId)
            }
}
