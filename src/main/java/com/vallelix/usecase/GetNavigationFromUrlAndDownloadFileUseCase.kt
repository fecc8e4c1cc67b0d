package com.vallelix.usecase

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.navigation.NavigateToGroup
import com.vallelix.ui.navigation.NavigateToMessage
import com.vallelix.ui.navigation.NavigateToUrl
import com.vallelix.ui.navigation.NavigateToUser
import io.reactivex.rxjava3.core.Observable

/**
 * Where a clicked link leads: a user, group, update, event or news link opens that screen in the app; every other link
 * (files included: the API has no file lookup by eid) opens in the browser.
 */
class GetNavigationFromUrlAndDownloadFileUseCase(
    private val parseUrlForNavigationUseCase: ParseUrlForNavigationUseCase
) {
    fun execute(url: String): Observable<NavigateTo> =
        parseUrlForNavigationUseCase.execute(url)
            .take(1)
            .map { type ->
                when (type) {
                    is UrlType.User -> NavigateToUser(type.eid)
                    is UrlType.Group -> NavigateToGroup(type.eid)
                    is UrlType.Update -> NavigateToMessage(type.eid, MessageModel.Type.UPDATE)
                    is UrlType.Event -> NavigateToMessage(type.eid, MessageModel.Type.EVENT)
                    is UrlType.News -> NavigateToMessage(type.eid, MessageModel.Type.NEWS)
                    else -> NavigateToUrl(url)
                }
            }
}
