/*
 * Removes an upload's entry from the repository on the I/O scheduler each time the returned
 * Completable is subscribed; nothing runs before that.
 */
package com.vallelix.usecase.uploader

import com.vallelix.dagger.IoScheduler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler

class CancelUploadUseCase(
    private val uploadRepository: UploadRepository,
    @IoScheduler private val ioScheduler: Scheduler
) {
    fun execute(uploadId: Long): Completable {
        return Completable
            .fromCallable { uploadRepository.deleteUpload(uploadId) }
            .subscribeOn(ioScheduler)
    }
}
