/*
 * Runs one upload attempt for a stored entry. It waits until the entry is Scheduled or Failed,
 * marks it in progress, sends the file as multipart form data, and records the outcome. The
 * entry's state moves through UploadRepository's onStarted, then either onFinished with the
 * response eid or onFailed, so observers of the entry see each step.
 */
package com.vallelix.usecase.uploader

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.FileService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.NewThreadScheduler
import com.vallelix.module.data.model.api.response.FileUploadResponse
import com.vallelix.module.data.model.domain.UploadModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ExecuteUploadUseCase(
    private val api: FileService,
    private val fileRequestBodyFactory: FileRequestBodyFactory,
    private val uploadRepository: UploadRepository,
    @IoScheduler private val ioScheduler: Scheduler,
    @NewThreadScheduler private val executeUploadScheduler: Scheduler
) {

    // Errors only mark the upload as failed; the returned Completable always completes.
    fun execute(networkId: String, uploadId: Long): Completable =
        uploadRepository.observeUploadById(uploadId).filterSome()
            .filter { it.state is UploadModel.State.Scheduled || it.state is UploadModel.State.Failed }
            .firstOrError()
            .doOnSuccess { uploadRepository.onStarted(uploadId) }
            .flatMap { upload ->
                if (!checkMimeTypeAndUploadTypeCompatibility(upload.mimeType, upload.uploadType))
                    // A type/MIME mismatch fails before any request is made, so the entry ends up
                    // Failed.
                    return@flatMap Single.error<FileUploadResponse>(IllegalArgumentException())

                val requestBody = fileRequestBodyFactory.getBody(upload.uri, upload.mimeType)
                val filePart = MultipartBody.Part.createFormData("file", upload.name, requestBody)

                // The "type" field is sent only when uploadType is set; with null, the map is
                // empty and only the file part goes out.
                val types = upload.uploadType?.let { mapOf("type" to it.toRequestBody(MultipartBody.FORM)) }.orEmpty()

                // The request subscribes on the new-thread scheduler; the result switches back to
                // the I/O scheduler for the repository updates.
                api.uploadFile(networkId, upload.name, filePart, types)
                    .subscribeOn(executeUploadScheduler)
            }
            .observeOn(ioScheduler)
            .doOnSuccess { uploadRepository.onFinished(uploadId, it.eid) }
            .doOnError { uploadRepository.onFailed(uploadId) }
            .ignoreElement()
            .onErrorComplete()

    /**
     * Only "video" and "image" are checked, by MIME prefix. For example, "video" with "image/png"
     * gives false, while null or any other type passes.
     */
    private fun checkMimeTypeAndUploadTypeCompatibility(mimeType: String, uploadType: String?): Boolean =
        when (uploadType) {
            "video" -> mimeType.startsWith("video/")
            "image" -> mimeType.startsWith("image/")
            else -> true
        }
}
