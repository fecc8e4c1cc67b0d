/*
 * Streams a message paired with its stored translation, emitting again when either one changes.
 * The last message emitted for each eid is kept in a map that all calls on this instance share.
 * When a newer version differs from it in body, or else in title, the translation is treated as
 * stale: it is deleted from its repository and the message is emitted with None.
 */
package com.vallelix.usecase

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.HasBodyModel
import com.vallelix.module.data.model.domain.HasTitleModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.util.combineLatestWithPair

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

import java.util.concurrent.ConcurrentHashMap

/**
 * Use case to load a message and its translation
 */
class LoadMessageWithTranslationUseCase(
    private val messageRepository: MessageRepository,
    private val messageTranslationRepository: MessageTranslationRepository,
    @IoScheduler private val scheduler: Scheduler,
) {

    /**
     * Keyed by message eid. A concurrent map lets streams for different eids, each mapping on the
     * IO scheduler, read and write it.
     */
    private val translatedMessageMap = ConcurrentHashMap<String, MessageModel>()

    fun execute(eid: String): Observable<Pair<MessageModel, Optional<TranslationModel>>> =
        combineLatestWithPair(
            messageRepository.observeByEid(eid).filterSome(),
            messageTranslationRepository.observeByEid(eid)
        )
            .observeOn(scheduler)
            .distinctUntilChanged()
            .map { (message, messageTranslation) ->
                if (translatedMessageMap.containsKey(eid)) {
                    val translatedMessage = translatedMessageMap[eid]

                    // If the earlier message has no body, or no title, that check counts as
                    // unchanged. The title is compared only when the bodies match.
                    val isBodyDiff =
                        (translatedMessage as? HasBodyModel)?.isBodyDiff(message as HasBodyModel)
                            ?: false
                    val isTitleDiff = if (!isBodyDiff) {
                        (translatedMessage as? HasTitleModel)?.isTitleDiff(message as HasTitleModel)
                            ?: false
                    } else false

                    if (isBodyDiff || isTitleDiff) {
                        /*
                         * The message was edited, so the stored translation no longer
                         * matches it: drop the translation and emit the message without one.
                         */

                        messageTranslationRepository.remove(eid)
                        translatedMessageMap.remove(eid)
                        return@map message to None
                    }
                }

                // The message is recorded only when nothing changed or on the first emission. For
                // example, after body A is emitted, an edit to body B removes the translation, and
                // B is recorded on the following emission.
                translatedMessageMap[eid] = message
                message to messageTranslation
            }

    private fun HasBodyModel.isBodyDiff(messageWithBody: HasBodyModel) =
        body != messageWithBody.body

    private fun HasTitleModel.isTitleDiff(messageWithTitle: HasTitleModel) =
        title != messageWithTitle.title
}
