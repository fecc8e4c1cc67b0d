package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.LegacyFileModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.navigation.FileDownload
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.navigation.NavigateToConversation
import com.vallelix.ui.navigation.NavigateToGroup
import com.vallelix.ui.navigation.NavigateToMessage
import com.vallelix.ui.navigation.NavigateToOrganization
import com.vallelix.ui.navigation.NavigateToUrl
import com.vallelix.ui.navigation.NavigateToUser
import io.reactivex.rxjava3.core.Observable

/**
 * Where a clicked link leads: a user, group, update, event, news, conversation or organization link opens that screen
 * in the app; a file link is downloaded (a file is a "file" message of the network, fetched by its eid for its
 * address); every other link opens in the browser.
 */
class GetNavigationFromUrlAndDownloadFileUseCase(
    private val parseUrlForNavigationUseCase: ParseUrlForNavigationUseCase,
    private val networkRepositoryRx: NetworkRepositoryRx,
    private val messageService: MessageService,
) {
    fun execute(url: String): Observable<NavigateTo> =
        parseUrlForNavigationUseCase.execute(url)
            .take(1)
            .flatMap { type ->
                when (type) {
                    is UrlType.File -> fileDownload(type.eid)
                    is UrlType.User -> Observable.just(NavigateToUser(type.eid))
                    is UrlType.Group -> Observable.just(NavigateToGroup(type.eid))
                    is UrlType.Update -> Observable.just(NavigateToMessage(type.eid, MessageModel.Type.UPDATE))
                    is UrlType.Event -> Observable.just(NavigateToMessage(type.eid, MessageModel.Type.EVENT))
                    is UrlType.News -> Observable.just(NavigateToMessage(type.eid, MessageModel.Type.NEWS))
                    is UrlType.Conversation -> Observable.just(NavigateToConversation(type.eid))
                    is UrlType.Organization -> Observable.just(NavigateToOrganization)
                    else -> Observable.just(NavigateToUrl(url))
                }
            }

    private fun fileDownload(fileEid: String): Observable<NavigateTo> =
        networkRepositoryRx.observeActiveNetwork().firstOrError().flatMap { network ->
            messageService.getMessage(network.eid, fileEid, emptyMap())
                .map<NavigateTo> { FileDownload(LegacyFileModel(it), network.eid) }
        }.toObservable()
}
