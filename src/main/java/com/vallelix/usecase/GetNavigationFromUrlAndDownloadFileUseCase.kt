package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.domain.LegacyFileModel
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.navigation.FileDownload
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.navigation.NavigateToUrl
import com.vallelix.ui.navigation.toNavigateTo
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
                if (type is UrlType.File) fileDownload(type.eid)
                else Observable.just(type.toNavigateTo() ?: NavigateToUrl(url))
            }

    private fun fileDownload(fileEid: String): Observable<NavigateTo> =
        networkRepositoryRx.observeActiveNetwork().firstOrError().flatMap { network ->
            messageService.getMessage(network.eid, fileEid, emptyMap())
                .map<NavigateTo> { FileDownload(LegacyFileModel(it), network.eid) }
        }.toObservable()
}
