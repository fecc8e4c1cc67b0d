package com.vallelix.storage.repository.message

import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.usecase.GetMessageContainerIdsUseCase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import retrofit2.HttpException

/**
 * Message calls in the callback style: each runs on the IO scheduler, keeps the local database in
 * step with the server, and answers on the UI scheduler.
 */
class MessageRepository(
    private val messageService: MessageService,
    private val vallelixService: VallelixService,
    private val dbHandler: IDBHandler,
    private val embedProvider: MessageDetailEmbedProvider,
    private val getMessageContainerIds: GetMessageContainerIdsUseCase,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler,
) {
    /** What a message fetch embeds; MessageDetailEmbedProvider has the embeds of each. */
    enum class MessageEmbedFlag { FULL_MESSAGE, PARENT, MESSAGE_WITH_PARENT, EVENT, NEWS }

    /** Where a delivered message came from. */
    enum class ResultOrigin { NETWORK }

    fun interface SuccessListener {
        fun onSuccess()
    }

    fun interface ErrorListener {
        fun onError(throwable: Throwable)
    }

    fun interface MessageListener {
        fun onSuccess(message: MessageResponse, resultOrigin: ResultOrigin)
    }

    fun deleteMessage(networkEid: String, messageEid: String, onSuccess: SuccessListener, onError: ErrorListener) {
        messageService.deleteMessage(networkEid, messageEid)
            .andThen(Completable.fromAction { dbHandler.removeMessage(messageEid) })
            .deliver(onSuccess, onError)
    }

    /**
     * Fetches the message with the embeds of [flag] and stores it. A message new to the database
     * also goes to the top of the timelines it belongs to, so a live "create" shows up.
     */
    fun getMessageDetails(
        networkEid: String,
        messageEid: String,
        numberOfAvatars: Int,
        flag: MessageEmbedFlag,
        @Suppress("UNUSED_PARAMETER") cacheOptions: CacheOptions,
        onSuccess: MessageListener,
        onError: ErrorListener,
    ) {
        messageService.getMessage(networkEid, messageEid, embedProvider.getEmbed(numberOfAvatars, flag))
            .doOnSuccess { message ->
                if (dbHandler.getMessage(message.eid) == null) {
                    dbHandler.addMessage(message, *getMessageContainerIds.execute(message, networkEid))
                } else {
                    dbHandler.addMessage(message)
                }
            }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({ onSuccess.onSuccess(it, ResultOrigin.NETWORK) }, onError::onError)
    }

    /** Success is not reported: the caller shows the new state at once and reverts it on error. */
    fun updateMessageLikeStatus(networkEid: String, messageEid: String, hasLiked: Boolean, onError: ErrorListener) {
        messageService.likeMessage(networkEid, messageEid, hasLiked)
            .andThen(refresh(networkEid, messageEid))
            .deliver({ }, onError)
    }

    fun updateMessageLocked(
        networkEid: String,
        messageEid: String,
        isLocked: Boolean,
        onSuccess: SuccessListener,
        onError: ErrorListener,
    ) {
        Completable.fromAction {
            val response = vallelixService.lockMessage(networkEid, messageEid, isLocked).execute()
            if (!response.isSuccessful) throw HttpException(response)
        }
            .andThen(refresh(networkEid, messageEid))
            .deliver(onSuccess, onError)
    }

    fun updateMessageCommentable(
        networkEid: String,
        messageEid: String,
        isCommentable: Boolean,
        onSuccess: SuccessListener,
        onError: ErrorListener,
    ) {
        messageService.setCommentable(networkEid, messageEid, isCommentable)
            .andThen(refresh(networkEid, messageEid))
            .deliver(onSuccess, onError)
    }

    fun reinstateEvent(networkEid: String, messageEid: String, onSuccess: SuccessListener, onError: ErrorListener) {
        messageService.reinstateEvent(networkEid, messageEid).deliver(onSuccess, onError)
    }

    /** Stores the server's copy after a change; a failed reload leaves the change reported as done. */
    private fun refresh(networkEid: String, messageEid: String): Completable =
        messageService.getMessage(networkEid, messageEid, embedProvider.getEmbed(0, MessageEmbedFlag.FULL_MESSAGE))
            .doOnSuccess { dbHandler.addMessage(it) }
            .ignoreElement()
            .onErrorComplete()

    private fun Completable.deliver(onSuccess: SuccessListener, onError: ErrorListener) {
        subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe(onSuccess::onSuccess, onError::onError)
    }
}
