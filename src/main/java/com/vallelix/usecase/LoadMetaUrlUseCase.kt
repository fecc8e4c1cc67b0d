/*
 * Requests link metadata for a URL and sets the returned embed as the only embed of a newly built
 * message response, from which a LegacyEmbedUrlModel is created. The request is subscribed on and
 * observed on the IO scheduler.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.LegacyEmbedUrlModel

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class LoadMetaUrlUseCase(
    private val api: MessageService,
    @IoScheduler private val ioScheduler: Scheduler,
) {

    fun execute(url: String): Single<EmbedUrlModel> {
        val singleResponse: Single<EmbedUrlModel> = api.getUrlMetadata(url).map {
            val fakeMessage = dummyMessage(it)
            LegacyEmbedUrlModel(fakeMessage)
        }
        return singleResponse
            .subscribeOn(ioScheduler)
            .observeOn(ioScheduler)
    }

    private fun dummyMessage(embed: MessageResponse.Embed): MessageResponse {
        // Only the embeds array carries data from the response, while eid and the two type fields
        // are fixed strings.
        val fakeMessage = MessageResponse()
        fakeMessage.eid = "fake_eid"
        fakeMessage.type = "fake_type"
        fakeMessage.messageType = "fake_message"
        fakeMessage.embeds = arrayOf(embed)
        return fakeMessage
    }
}
