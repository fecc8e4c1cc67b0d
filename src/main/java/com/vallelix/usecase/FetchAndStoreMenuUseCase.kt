/*
 * Fetches a network's menu from the web service and caches it in the menu repository, with limits
 * on how often fetches run. Each request goes through one publish subject that is built at
 * construction time. The subject keeps only the first request in each 300 ms window. It drops a
 * request when a menu is already cached and the delayer's window is still open. A request that
 * passes restarts the delay window and replaces any fetch still in flight. A fetch runs only while
 * the custom menu toggle is on, and it converts and saves the items.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MenuService
import com.vallelix.dagger.IoScheduler
import com.vallelix.extensions.logOrReport
import com.vallelix.module.data.model.api.response.MenuResponse
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.module.data.model.domain.toDomainModel
import com.vallelix.module.data.model.domain.toIconModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.menu.MenuRepository
import com.vallelix.util.Logger
import com.vallelix.util.retryWithDelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class FetchAndStoreMenuUseCase(
    private val menuService: MenuService,
    private val menuRepository: MenuRepository,
    private val featureToggleRepository: FeatureToggleRepository,
    private val parseUrlForNavigationUseCase: ParseUrlForNavigationUseCase,
    private val requestDelayer: RequestDelayer,
    @IoScheduler private val ioScheduler: Scheduler
) {

    companion object {
        private val TAG = FetchAndStoreMenuUseCase::class.java.simpleName
        /**
         * In milliseconds this is 10,800,000, which fits in an Int and is added to a Long in
         * applyDelay.
         */
        private const val FETCH_DELAY = 3 * 60 * 60 * 1000 // 3 hours
        private const val FETCH_RETRIES = 5
        private const val FETCH_RETRIES_DELAY = 10 * 60L
        private const val FETCH_DEBOUNCE = 300L
    }

    /**
     * Also returned by observeRequestPublishSubject, so anything that emits on it goes through the
     * same throttle and filter as execute.
     */
    private val requestPublishSubject: PublishSubject<String> = PublishSubject.create<String>()
    private var requestDisposable: Disposable? = null

    /**
     * Example: with a menu cached and the delay active, the map yields (eid, false, true), so
     * false || false fails the filter. With nothing cached, the second value is true and the
     * request passes whatever the delay.
     */
    init {
        requestPublishSubject.subscribeOn(ioScheduler).observeOn(ioScheduler)
            .throttleFirst(FETCH_DEBOUNCE, TimeUnit.MILLISECONDS, ioScheduler)
            .map { networkEid -> Triple(networkEid, menuRepository.getMenu(networkEid).isEmpty(), requestDelayer.isDelayed()) }
            // send request further only if there is no cached menu or there is no delay
            .filter { triple -> triple.second || !triple.third }
            .map { triple -> triple.first }
            .doOnNext { requestDelayer.applyDelay() }
            .subscribe { networkEid ->
                requestDisposable?.dispose()
                // Disposing first means a new request replaces the previous fetch and its toggle
                // subscription instead of running next to it.
                requestDisposable = processRequest(networkEid).subscribe()
            }
    }

    /**
     * Even with ignoreDelay, a call within 300 ms of the last accepted request is still dropped by
     * throttleFirst.
     */
    fun execute(networkEid: String, ignoreDelay: Boolean = false) {
        if (ignoreDelay) {
            requestDisposable?.let {
                if (it.isDisposed.not()) {
                    it.dispose()
                }
            }
            // With the delay cleared, a request passes the filter even when a menu is already
            // cached.
            requestDelayer.clearDelay()
        }

        requestPublishSubject.onNext(networkEid)
    }

    /**
     * Each value the toggle stream emits starts a fetch while customMenu is true. When it is
     * false, nothing is fetched.
     */
    private fun processRequest(networkEid: String) =
        featureToggleRepository.observeCombinedToggles()
            .map { it.customMenu }
            .flatMapCompletable { isCustomMenuEnabled ->
                if (isCustomMenuEnabled) {
                    fetchAndStoreMenu(networkEid)
                } else {
                    Logger.debug(TAG, "execute() ignored: customMenu feature flag is off")
                    Completable.complete()
                }
            }

    /**
     * onErrorComplete turns any error into completion, so the subscriber in init never gets an
     * error. ignoreElement drops the response.
     */
    private fun fetchAndStoreMenu(networkEid: String) =
            menuService.getMenu(networkEid)
                .subscribeOn(ioScheduler)
                .observeOn(ioScheduler)
                .doOnSuccess { menuResponse ->
                    menuResponse.menuItems.mapNotNull { menuItem ->
                        getUrlTypeForLink(menuItem)?.let {
                            MenuItemModel.InternalDestination(
                                menuItem.context.uri,
                                menuItem.context.title,
                                menuItem.context.icon.toIconModel(),
                                it
                            )
                        } ?: menuItem.toDomainModel()
                    }.also {
                        // The list is stored under networkEid, which is the key the init filter
                        // reads back to decide whether a menu is cached.
                        menuRepository.save(networkEid, it)
                    }
                }
                .doOnError { it.logOrReport(TAG) }
                .retryWithDelay(FETCH_RETRIES, FETCH_RETRIES_DELAY)
                .onErrorComplete()
                .ignoreElement()

    fun observeRequestPublishSubject(): PublishSubject<String> {
        return requestPublishSubject
    }

    /**
     * Returns null for items that are not LINK and for URLs that parse as Web. blockingFirst holds
     * the calling io thread until the parser emits.
     */
    private fun getUrlTypeForLink(menuItem: MenuResponse.MenuItem): UrlType? {
        val linkMenuItem = menuItem.takeIf { it.type == MenuResponse.MenuItem.MenuType.LINK }
        return linkMenuItem
            ?.run {
                parseUrlForNavigationUseCase.execute(linkMenuItem.context.uri.toString())
                    .blockingFirst()
                    .takeUnless {
                        it is UrlType.Web
                    }
            }
    }

    /**
     * Use this class to prevent sending too many frequent requests
     */
    class RequestDelayer {

        /**
         * Holds an epoch time in milliseconds. A value of 0 means no delay, because the current
         * time is always greater.
         */
        private var requestDelayedUntil = 0L

        fun isDelayed(): Boolean {
            return System.currentTimeMillis() < requestDelayedUntil
        }

        fun applyDelay() {
            // Example: called at 1,000 ms, this sets 10,801,000, and isDelayed stays true until
            // that time.
            requestDelayedUntil = System.currentTimeMillis() + FETCH_DELAY
        }

        fun clearDelay() {
            requestDelayedUntil = 0L
        }
    }
}
