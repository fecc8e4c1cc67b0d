/*
 * Fetches a message translation from the translation service and stores each successful result in
 * the message translation repository, so the caller receives the same response that was saved.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.TranslationService
import com.vallelix.module.data.model.api.response.MessageTranslationResponse
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.message.MessageTranslationRepository
import io.reactivex.rxjava3.core.Maybe

class TranslateMessageUseCase(
    private val translationService: TranslationService,
    private val messageTranslationRepository: MessageTranslationRepository
) {

    fun execute(
        networkEid: String,
        messageEid: String,
        parentEid: String? = null
    ): Maybe<MessageTranslationResponse> {
        return translationService
            .getTranslation(networkEid, messageEid)
            .doOnSuccess { response ->
                messageTranslationRepository.save(
                    messageEid = messageEid,
                    translationModel = TranslationModel(
                        messageEid = response.eid,
                        body = response.translation.body,
                        label = response.translation.label,
                        title = response.translation.title,
                        parentEid = parentEid
                    )
                )
            }
    }
}
