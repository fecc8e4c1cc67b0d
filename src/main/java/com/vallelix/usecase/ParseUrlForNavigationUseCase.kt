/*
 * Maps a link to a UrlType for in-app navigation and falls back to UrlType.Web(url) whenever the
 * link cannot be handled natively. Each new active network restarts the toggle subscription
 * through switchMap, and every toggle emission re-runs the parse, so the result follows network
 * and toggle changes. A link is handled only when its host matches the network's base URL, its
 * first path segment parses to a SupportedPath, its segment and query counts fit that path, and
 * the matching feature is enabled. Any error, including a malformed URL rejected by toHttpUrl,
 * emits Web(url) and then completes the stream.
 */
package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.usecase.model.SupportedPath
import io.reactivex.rxjava3.core.Observable
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

class ParseUrlForNavigationUseCase(
    private val networkRepositoryRx: NetworkRepositoryRx,
    private val featureToggleRepository: FeatureToggleRepository,
) {

    fun execute(url: String): Observable<UrlType> {
        return networkRepositoryRx.observeActiveNetwork()
            .switchMap { network ->
                featureToggleRepository.observeCombinedToggles()
                    .map { toggles ->
                        val baseUrlHost = network.baseUrl.toHttpUrl()
                        val targetHttpUrl = url.toHttpUrl()
                        val isTargetUrlParsable = isTargetUrlParsable(targetHttpUrl, baseUrlHost)
                        if (isTargetUrlParsable) {
                            val pathSegments = targetHttpUrl.pathSegments
                            // Only the first segment selects the route; the remaining segments and
                            // the query are checked by the shape helpers inside toUrlType.
                            val supportedPath = pathSegments.firstOrNull()?.let { str ->
                                SupportedPath.parse(str)
                            }
                            val urlType = supportedPath?.let {
                                toUrlType(supportedPath, targetHttpUrl)
                            }
                            val parsedUrlType = urlType ?: UrlType.Web(url)
                            val isFeatureAvailable = isFeatureEnabled(network, toggles, parsedUrlType)
                            if (isFeatureAvailable) parsedUrlType else UrlType.Web(url)
                        } else {
                            UrlType.Web(url)
                        }
                    }
            }.onErrorReturnItem(UrlType.Web(url))
    }

    private fun isFeatureEnabled(
        network: NetworkResponse,
        features: FeatureToggleModel,
        urlType: UrlType,
    ): Boolean {
        return when (urlType) {
            is UrlType.Conversation -> network.features?.privateMessagesEnabled ?: true
            is UrlType.Event -> network.isEventsEnabled
            is UrlType.EventsList -> network.isEventsEnabled
            is UrlType.TasksList -> features.taskManagement
            else -> true
        }
    }

    private fun isTargetUrlParsable(targetUrl: HttpUrl, baseUrlHost: HttpUrl): Boolean {
        return targetUrl.host == baseUrlHost.host && targetUrl.pathSegments.isNotEmpty()
    }

    private fun toUrlType(
        path: SupportedPath,
        url: HttpUrl,
    ): UrlType? {
        val pathSegments = url.pathSegments
        return when (path) {
            SupportedPath.USER -> pathSegments.eidFromPath(url) { UrlType.User(it) }
            SupportedPath.GROUP -> pathSegments.eidFromPath(url) { UrlType.Group(it) }
            SupportedPath.UPDATE -> pathSegments.eidFromPath(url) { UrlType.Update(it) }
            // For example, "/events?event=42" gives Event("42"), and plain "/events" falls through
            // to EventsList; any other query shape yields null and so Web(url).
            SupportedPath.EVENTS -> pathSegments.eidFromQuery(url, "event") { UrlType.Event(it) }
                ?: pathSegments.noEid(url) { UrlType.EventsList }

            SupportedPath.NEWS -> pathSegments.eidFromQuery(url, "item") { UrlType.News(it) }
            SupportedPath.INBOX -> pathSegments.eidFromQuery(url, "conversation") { UrlType.Conversation(it) }
            SupportedPath.ORGANIZATION -> pathSegments.noEid(url) { UrlType.Organization }
            SupportedPath.PEOPLE -> pathSegments.noEid(url) { UrlType.People }
            // Drive receives the whole HttpUrl, so its path and query reach the destination as
            // parsed.
            SupportedPath.DRIVE -> pathSegments.noEid(url) { UrlType.Drive(url) }
            SupportedPath.GROUPS -> pathSegments.noEid(url) { UrlType.GroupsList }
            SupportedPath.TASKS -> pathSegments.noEid(url) { UrlType.TasksList }
            SupportedPath.FILES -> pathSegments.eidFromPath(url) { UrlType.File(it) }
        }
    }

    private fun List<String>.eidFromPath(
        url: HttpUrl,
        block: (String) -> UrlType,
    ): UrlType? {
        // Blank segments are skipped when counting, so "/user/abc/" (segments user, abc and an
        // empty one) still counts as two; index 1 is then read from the unfiltered list.
        val nonBlankSegments = filter { it.isNotBlank() }
        return if (nonBlankSegments.size == 2 && url.querySize == 0) {
            block(this[1])
        } else {
            null
        }
    }

    private fun List<String>.eidFromQuery(
        url: HttpUrl,
        queryParam: String,
        block: (String) -> UrlType?,
    ): UrlType? {
        // Requires exactly one path segment and exactly one query parameter; if that parameter is
        // not queryParam, queryParameter returns null and so does this helper.
        return if (size == 1 && url.querySize == 1) {
            url.queryParameter(queryParam)?.let {
                block(it)
            }
        } else {
            null
        }
    }

    private fun List<String>.noEid(url: HttpUrl, block: () -> UrlType): UrlType? {
        // Unlike eidFromPath, this checks the raw size, so a trailing slash (segments tasks and an
        // empty one) gives size 2 and no match.
        return if (size == 1 && url.querySize == 0) block() else null
    }
}
