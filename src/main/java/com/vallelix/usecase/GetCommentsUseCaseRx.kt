package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Single

/**
 * Loads a page of a message's comments, newest first from [offset], and stores them under the parent's eid:
 * the first page replaces the stored list, later pages add the earlier comments to it. Emits whether more
 * comments remain.
 */
class GetCommentsUseCaseRx(
    private val messageService: MessageService,
    private val dbHandler: IDBHandler,
) {

    fun execute(networkEid: String, parentEid: String, offset: Int): Single<Boolean> =
        messageService.getMessages(networkEid, offset, PAGE_SIZE, mapOf("parent" to parentEid))
            .map { response ->
                val comments = response.messages
                if (offset == 0) dbHandler.saveMessages(comments, parentEid) else dbHandler.addMessages(comments, parentEid)
                comments.size == PAGE_SIZE
            }

    companion object {
        const val PAGE_SIZE = 10
    }
}
