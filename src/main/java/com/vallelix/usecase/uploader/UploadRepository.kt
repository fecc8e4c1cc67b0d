/*
 * Keeps all upload entries in memory, in one map held by a BehaviorSubject, so subscribers get the
 * current map at once and again after each change. Writers take uploadsLock, change the map in
 * place and re-emit it; clearUploads instead swaps in a filtered copy. Readers derive one entry,
 * or one message's list, on the I/O scheduler and drop repeats of an equal result.
 */
package com.vallelix.usecase.uploader

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.UploadModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

private typealias UploadId = Long
typealias Uploads = ConcurrentHashMap<UploadId, UploadModel>

class UploadRepository(
    @IoScheduler private val scheduler: Scheduler
) {
    private val uploadsLock = ReentrantLock()
    private val uploads = BehaviorSubject.createDefault(Uploads())

    // Guarded by uploadsLock; ids are never reused, even after uploads are removed.
    private var nextUploadId = 0L

    // Emits an empty Optional while the id is absent, for example before saving or after
    // deleteUpload.
    fun observeUploadById(uploadId: Long): Observable<Optional<UploadModel>> =
        uploads.observeOn(scheduler)
            .map { uploads: Uploads -> uploads[uploadId].toOptional() }
            .distinctUntilChanged()

    // Sorted by id, so entries appear in the order they were saved.
    fun observeUploadByMessageId(messageId: String): Observable<List<UploadModel>> =
        uploads.observeOn(scheduler)
            .map { it.values.filter { upload -> upload.messageId == messageId }.sortedBy { upload -> upload.id } }
            .distinctUntilChanged()

    // Emits a new map without the entries whose messageId equals messageEid; nextUploadId is left
    // untouched.
    fun clearUploads(messageEid: String) {
        uploadsLock.withLock {
            val currentUploads = checkNotNull(uploads.value)
            uploads.onNext(Uploads().apply {
                currentUploads.filter { it.value.messageId != messageEid }.forEach { (uploadId, upload) ->
                    put(uploadId, upload)
                }
            })
        }
    }

    internal fun saveNewUpload(
        fileUri: String,
        messageId: String,
        name: String,
        size: Long,
        mimeType: String,
        uploadType: String?
    ): Long {
        uploadsLock.withLock {
            val value = checkNotNull(this.uploads.value)
            // Ids start at 0 and grow by one per call, so the third saved upload gets 2.
            val newUploadId = nextUploadId++

            value[newUploadId] = UploadModel(
                id = newUploadId,
                messageId = messageId,
                name = name,
                mimeType = mimeType,
                uri = fileUri,
                size = size,
                uploadType = uploadType,
                state = UploadModel.State.Scheduled
            )
            // Re-emitting the same map instance is what notifies observers of the added entry.
            this.uploads.onNext(value)

            return newUploadId
        }
    }

    internal fun onFailed(uploadId: Long) {
        uploadsLock.withLock {
            val value = checkNotNull(uploads.value)
            // An id that was deleted or cleared is ignored without emitting, so a late result for
            // a cancelled upload changes nothing.
            val upload = value[uploadId] ?: return

            value[uploadId] = upload.copy(state = UploadModel.State.Failed)
            uploads.onNext(value)
        }
    }

    internal fun onFinished(uploadId: Long, uploadEid: String) {
        uploadsLock.withLock {
            val value = checkNotNull(uploads.value)
            val upload = value[uploadId] ?: return

            value[uploadId] = upload.copy(state = UploadModel.State.Finished(uploadEid))
            uploads.onNext(value)
        }
    }

    internal fun onStarted(uploadId: Long) {
        uploadsLock.withLock {
            val value = checkNotNull(uploads.value)
            val upload = value[uploadId] ?: return

            value[uploadId] = upload.copy(state = UploadModel.State.InProgress(0))
            uploads.onNext(value)
        }
    }

    // Re-emits even when the id was not present.
    internal fun deleteUpload(uploadId: Long) {
        uploadsLock.withLock {
            val value = checkNotNull(uploads.value)
            value.remove(uploadId)
            uploads.onNext(value)
        }
    }
}
