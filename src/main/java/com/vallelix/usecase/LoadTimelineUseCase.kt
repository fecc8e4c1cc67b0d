/*
 * Loads one page of timeline messages for a group, user or network through a Retrofit callback and
 * caches it locally, bridging the callback into a Completable. With no date bounds, the page is
 * handed to saveMessages. With a before or after date, it goes to addMessages, which is the path
 * used for paging. Dates are sent as ISO-8601 strings produced by DateUtil.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.util.DateUtil
import io.reactivex.rxjava3.core.Completable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.util.Date

class LoadTimelineUseCase(
    private val vallelixService: VallelixService,
    val dbHandler: IDBHandler,
    private val dateUtil: DateUtil
) {

    fun execute(networkEid: String, groupEid: String?, userEid: String?, loadBeforeDate: Date? = null, loadAfterDate: Date? = null): Completable =
        Completable.create { emitter ->
            val beforeDate = dateUtil.formatAsIso8601US(loadBeforeDate)
            val afterDate = dateUtil.formatAsIso8601US(loadAfterDate)

            // The final argument asks for a fixed page size of 10 messages per request.
            vallelixService.getTimeline(
                networkEid,
                beforeDate,
                afterDate,
                userEid,
                groupEid,
                10
            ).enqueue(object : Callback<MessagesCollectionResponse> {
                override fun onResponse(call: Call<MessagesCollectionResponse>, response: Response<MessagesCollectionResponse>) {
                    // HTTP error statuses are routed through onFailure, so both failure paths end
                    // in tryOnError.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    // A successful response with no body is stored as an empty page and still completes.
                    val messages = response.body()?.messages.orEmpty()
                    // The cache tag is the narrowest scope given: group first, then user, then
                    // network. For example, a null groupEid with userEid "u1" stores the page
                    // under "u1".
                    val tag = groupEid ?: userEid ?: networkEid

                    // Only a request with neither date bound counts as a fresh load. Any bound
                    // means an extra page.
                    if (loadAfterDate == null && loadBeforeDate == null) {
                        dbHandler.saveMessages(messages, tag)
                    } else {
                        dbHandler.addMessages(messages, tag)
                    }
                    // The subscriber may have disposed while the call was in flight. The messages
                    // are still saved, but no completion is signalled.
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }

                override fun onFailure(call: Call<MessagesCollectionResponse>, t: Throwable) {
                    // tryOnError delivers nothing once the emitter is disposed.
                    emitter.tryOnError(t)
                }
            })
        }
}
