/*
 * Pairs the comments read from the database with the parent's translations from the translation
 * repository. Each Global database trigger re-reads the stored messages under the parent on the IO
 * scheduler. The translation stream comes straight from the repository, keyed by the same parent
 * eid.
 */
package com.vallelix.usecase

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.util.combineLatestWithPair
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

/**
 * The stored comments of a message, oldest first, with the translations made of them; emits again whenever
 * the database or a translation changes.
 */
class LoadCommentsWithTranslationUseCase(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    private val messageTranslationRepository: MessageTranslationRepository,
    @IoScheduler private val scheduler: Scheduler,
) {

    fun execute(parentEid: String): Observable<Pair<List<CommentModel>, Map<String, TranslationModel>>> =
        combineLatestWithPair(
            dbUpdateTrigger.observe(DBUpdateTriggerIndex.Global)
                .observeOn(scheduler)
                .map {
                    // Keeps only messages of type "comment" and sorts them by creation time, with
                    // a null time placing a comment first. distinctUntilChanged then drops a list
                    // equal to the previous one, so database writes that leave these comments
                    // unchanged do not re-emit.
                    dbHandler.getAllMessagesByContainer(parentEid, false)
                        .filter { it.messageType == "comment" }
                        .sortedBy { it.created?.toInstant() }
                        .map { CommentModel.fromLegacyMessage(it) }
                }
                .distinctUntilChanged(),
            messageTranslationRepository.observeByParentEid(parentEid)
        )
}
