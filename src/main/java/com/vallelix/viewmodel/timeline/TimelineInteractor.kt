/*
 * Turns the timeline screen's actions into a single stream of results. Each action type goes to
 * its own transformer, and their outputs are merged. One LoadData fans out to five transformers:
 * the group, the timeline data, live updates, pinned messages and the search toggle. LoadMore
 * pages the timeline. groupSubject is the shared state: the group loader fills it, and the
 * permission check and the data combiners read it, so a group timeline shows nothing until its
 * group model arrives. Message, poll and event actions go to delegate interactors. Transformers
 * built on switchMap drop the previous action's work when a newer action of the same type arrives.
 */
package com.vallelix.viewmodel.timeline

import androidx.annotation.VisibleForTesting
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava3.filterSome
import com.gojuno.koptional.toOptional
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.TimerScheduler
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.GroupRepository
import com.vallelix.storage.repository.PinnedMessagesRepository
import com.vallelix.storage.repository.TimelineRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.navigation.NavigateToCompose
import com.vallelix.usecase.GetComposeOptionsUseCase
import com.vallelix.usecase.ListenForTimelineUpdatesUseCase
import com.vallelix.usecase.LoadPinnedMessagesUseCase
import com.vallelix.usecase.LoadTimelineUseCase
import com.vallelix.usecase.TimelineType
import com.vallelix.usecase.ToggledGetComposeOptionsUseCase
import com.vallelix.util.Logger
import com.vallelix.util.combineLatestWithPair
import com.vallelix.viewmodel.delegates.event.EventAction
import com.vallelix.viewmodel.delegates.event.EventActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsInteractorDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailAction
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.delegates.poll.PollAction
import com.vallelix.viewmodel.delegates.poll.PollInteractorDelegate
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.Interactor
import com.vallelix.viewmodel.rx.Result
import com.vallelix.viewmodel.timeline.TimelineAction.LoadComposeOptions
import com.vallelix.viewmodel.timeline.TimelineAction.LoadData
import com.vallelix.viewmodel.timeline.TimelineAction.LoadMore
import com.vallelix.viewmodel.timeline.TimelineAction.OpenComposeScreen
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * All collaborators are injected. ioScheduler runs loading and combining, and timerScheduler only
 * delays LoadingFinished, so tests can swap in virtual-time schedulers.
 */
class TimelineInteractor(
    @IoScheduler private val ioScheduler: Scheduler,
    @TimerScheduler private val timerScheduler: Scheduler,
    private val timelineRepository: TimelineRepository,
    private val pinnedMessagesRepository: PinnedMessagesRepository,
    private val userRepository: UserRepository,
    private val loadTimelineUseCase: LoadTimelineUseCase,
    private val loadPinnedMessagesUseCase: LoadPinnedMessagesUseCase,
    private val listenForTimelineUpdatesUseCase: ListenForTimelineUpdatesUseCase,
    private val groupRepository: GroupRepository,
    private val getComposeOptionsUseCase: GetComposeOptionsUseCase,
    private val toggledGetComposeOptionsUseCase: ToggledGetComposeOptionsUseCase,
    private val messageActionsInteractorDelegate: MessageActionsInteractorDelegate,
    private val pollInteractorDelegate: PollInteractorDelegate,
    private val eventActionsInteractorDelegate: EventActionsInteractorDelegate,
    private val featureToggleRepository: FeatureToggleRepository,
    private val networkRepositoryRx: NetworkRepositoryRx
) : Interactor<Action, Result> {

    /**
     * Starts as None, so hasPermissionsObservable's filterSome holds back group loads until a real
     * group is pushed. Being a BehaviorSubject, it hands the current group at once to each
     * combineLatest that subscribes later.
     */
    private val groupSubject: BehaviorSubject<Optional<GroupModel>> = BehaviorSubject.createDefault(None)

    /**
     * Emits no results. Its only effect is pushing every update of the latest LoadData's group into
     * groupSubject, which the permission check and LoadingSucceed read; an earlier group's model is
     * dropped, so it is neither replayed nor pushed for the new one.
     */
    private val loadGroupProcessor = ObservableTransformer<LoadData, TimelineResult> { action ->
        action.switchMapCompletable { loadData ->
            if (groupSubject.value?.toNullable()?.eid != loadData.groupEid) groupSubject.onNext(None)
            // A null groupEid (a network or user timeline) observes nothing, and the subject stays
            // or becomes None because of the eid comparison above.
            loadData.groupEid?.let { groupEid ->
                groupRepository.observeGroup(groupEid)
                    .doOnNext { groupSubject.onNext(it) }
                    .ignoreElements()
            } ?: Completable.complete()
        }.toObservable()
    }

    /**
     * Only true permission values pass the filter, so a group the user may not view yields no page
     * results at all, not even LoadingStarted.
     */
    private val loadDataProcessor = ObservableTransformer<LoadMore, TimelineResult> { action ->
        action.switchMap { loadMore ->
            hasPermissionsObservable(loadMore.groupEid)
                .filter { it }
                .flatMap {
                    // A user's profile timeline may be restricted
                    if (loadMore.userEid == loadMore.containerEid) {
                        // The restriction Single takes only the first network/user pair, so a
                        // later change in permissions or user state does not re-evaluate this page
                        // load.
                        checkForRestrictedTimeline(loadMore.userEid!!)
                            .flatMapObservable { timelineRestriction ->
                                returnRestrictedOr(timelineRestriction) { loadTimeline(loadMore) }
                            }
                    } else {
                        // Network and group containers skip the restriction check entirely.
                        loadTimeline(loadMore)
                    }
                }
        }
    }

    /**
     * Within one LoadData, each toggle emission with multiplePins on starts another load through
     * flatMap, and earlier loads are not cancelled. A newer LoadData cancels them all through
     * switchMap.
     */
    private val loadPinnedMessagesProcessor = ObservableTransformer<LoadData, TimelineResult> { action ->
        action.switchMap { loadData ->
            featureToggleRepository.observeCombinedToggles().flatMap { toggles ->
                if (toggles.multiplePins) {
                    // A failure becomes LoadingFailed instead of an error, which would otherwise
                    // terminate the merged result stream in actionProcessor.
                    loadPinnedMessagesUseCase.execute(loadData.networkEid).toObservable<TimelineResult>()
                        .onErrorReturn { TimelineResult.LoadingFailed(it) }
                } else {
                    // With the toggle off, this branch emits nothing, and pinned items reach the
                    // screen only through the repository combined in subscribeToData.
                    Observable.empty()
                }
            }
        }
    }

    /**
     * Only the latest LoadData keeps a live-update listener; switchMap disposes the previous one.
     */
    private val subscribeToUpdatesProcessor = ObservableTransformer<LoadData, TimelineResult> { action ->
        action.switchMap { loadData ->
            listenForTimelineUpdatesUseCase.execute(
                loadData.networkEid,
                loadData.groupEid,
                loadData.userEid
            ).toObservable()
        }
    }

    /**
     * The main data stream for the screen. A newer LoadData disposes the previous combineLatest,
     * along with its restriction check.
     */
    private val subscribeToDataProcessor = ObservableTransformer<LoadData, TimelineResult> { action ->
        action.switchMap { loadData ->
            // A user's profile timeline may be restricted
            if (loadData.userEid == loadData.containerEid) {
                checkForRestrictedTimeline(loadData.userEid!!).flatMapObservable { timelineRestriction ->
                    returnRestrictedOr(timelineRestriction) { subscribeToData(loadData) }
                }
            } else {
                subscribeToData(loadData)
            }
        }
    }

    /**
     * Re-fetches for the latest request whenever the combined toggles change. Any failure is logged
     * and replaced by an empty option list, so compose options never error out.
     */
    private val loadComposeOptionsProcessor = ObservableTransformer<LoadComposeOptions, TimelineResult> { action ->
        action.switchMap { loadComposeOptions ->
            featureToggleRepository.observeCombinedToggles()
                .distinctUntilChanged()
                .flatMap { toggles ->
                    if (toggles.postableOptionsEndpoint) {
                        // The toggle chooses which use case serves the request. Both receive the
                        // same three identifiers, and both are mapped and error-handled
                        // identically below.
                        toggledGetComposeOptionsUseCase.execute(
                            loadComposeOptions.networkEid,
                            loadComposeOptions.userEid,
                            loadComposeOptions.containerEid
                        )
                    } else {
                        getComposeOptionsUseCase.execute(
                            loadComposeOptions.networkEid,
                            loadComposeOptions.userEid,
                            loadComposeOptions.containerEid
                        )
                    }.map { TimelineResult.ComposeOptions(it) }
                        .doOnError { Logger.debug("TimelineInteractor", it.message.toString()) }
                        .onErrorReturn { TimelineResult.ComposeOptions(emptyList()) }
                }
        }
    }

    /**
     * A plain map with no cancellation. isSingleRecipient is true when groupEid or userEid is set.
     * For example, groupEid "g1" with a null userEid gives true, while both null gives false.
     */
    private val openComposeProcessor = ObservableTransformer<OpenComposeScreen, MessageDetailResult> { action ->
        action.map { action ->
            MessageDetailResult.Navigation(
                NavigateToCompose(
                    recipientEid = action.containerEid,
                    isSingleRecipient = action.groupEid != null || action.userEid != null,
                    messageType = action.messageType
                )
            )
        }
    }

    /**
     * Fed with LoadData actions. distinctUntilChanged compares the whole toggle model, so a change
     * in an unrelated toggle still re-emits SearchEnabledResult with an unchanged searchV2 value.
     */
    private val isSearchEnabledProcessor = ObservableTransformer<TimelineAction, TimelineResult> { action ->
        action.switchMap {
            featureToggleRepository.observeCombinedToggles()
                .distinctUntilChanged()
                .map { featureToggleModel ->
                    TimelineResult.SearchEnabledResult(featureToggleModel.searchV2)
                }
        }
    }

    /**
     * Without a group, this emits true once and completes. With a group, it waits for a Some and
     * emits again only when the permission flips, because of distinctUntilChanged.
     */
    private fun hasPermissionsObservable(groupEid: String?): Observable<Boolean> =
        groupEid?.let {
            groupSubject
                .filterSome()
                .map { it.hasPermission("view_group_time") }
                .distinctUntilChanged()
        } ?: Observable.just(true)

    /**
     * Resolves once, from the first combined pair. It waits until the user exists in the
     * repository (filterSome) and until the active network has emitted.
     */
    private fun checkForRestrictedTimeline(userEid: String): Single<Optional<TimelineRestriction>> {
        return combineLatestWithPair(
            networkRepositoryRx.observeActiveNetwork(),
            userRepository.observeUserByEid(userEid).filterSome()
        )
            .subscribeOn(ioScheduler)
            .distinctUntilChanged()
            .map { (network, user) ->
                if (!network.hasPermission("access_network_users")) {
                    // This check runs first, so an anonymized user on a network lacking the
                    // permission yields BlockedForExternalUser, not AnonymizedProfile.
                    return@map TimelineRestriction.BlockedForExternalUser.toOptional()
                } else if (user.userState == UserModel.UserState.ANONYMIZED) {
                    return@map TimelineRestriction.AnonymizedProfile.toOptional()
                }

                // No restriction applies, so the caller runs its normal loader.
                return@map None
            }
            .firstOrError()
    }

    /**
     * A Some result emits one TimelineRestricted and never subscribes to the loader. A None result
     * calls the lambda, so the loader is built only when needed.
     */
    private fun returnRestrictedOr(
        restriction: Optional<TimelineRestriction>,
        whenUnrestricted: () -> Observable<TimelineResult>
    ): Observable<TimelineResult> = when (restriction) {
        is Some -> Observable.just(TimelineResult.TimelineRestricted(restriction.value))
        else -> whenUnrestricted()
    }

    /**
     * Emits LoadingStarted, then whatever the use case emits, then LoadingFinished 200 ms later on
     * timerScheduler. Any error is replaced by one LoadingFailed and the stream completes, so
     * LoadingFinished is not sent after a failure.
     */
    @VisibleForTesting
    internal fun loadTimeline(loadMore: LoadMore): Observable<TimelineResult> =
        loadTimelineUseCase.execute(
            networkEid = loadMore.networkEid,
            groupEid = loadMore.groupEid,
            userEid = loadMore.userEid,
            loadBeforeDate = loadMore.loadBeforeDate
        )
            .subscribeOn(ioScheduler)
            .toObservable<TimelineResult>()
            .startWithItem(TimelineResult.LoadingStarted)
            .concatWith(
                Observable.just(TimelineResult.LoadingFinished)
                    .delay(200, TimeUnit.MILLISECONDS, timerScheduler)
            )
            .onErrorReturn(TimelineResult::LoadingFailed)

    /**
     * Picks the full or the empty result shape from each permission value. On a network or user
     * timeline the permission is a single true, so only the full branch runs.
     */
    @VisibleForTesting
    internal fun subscribeToData(data: LoadData): Observable<TimelineResult> {
        return hasPermissionsObservable(data.groupEid)
            .flatMap { hasPermission ->
                if (hasPermission) {
                    // combineLatest emits only after all five sources have emitted once. The
                    // active user is seeded with None so a missing user cannot block it, and
                    // groupSubject always holds a value. The network flag is true only when both
                    // userEid and groupEid are null or empty. For example, userEid "" with a null
                    // groupEid gives true.
                    Observable.combineLatest(
                        timelineRepository.observeForTimeline(
                            eid = data.containerEid, network = data.userEid.isNullOrEmpty() && data.groupEid.isNullOrEmpty()
                        ),
                        pinnedMessagesRepository.observeAll(TimelineType.NETWORK),
                        userRepository.observeActiveUser().startWithItem(None),
                        groupSubject,
                        featureToggleRepository.observeCombinedToggles()
                    ) { timelineMessageModels, pinnedMessages, activeUser, group, featureToggle ->
                        TimelineResult.LoadingSucceed(
                            items = timelineMessageModels,
                            pinnedItems = pinnedMessages,
                            activeUserEid = activeUser.toNullable()?.eid,
                            group = group.toNullable(),
                            featureToggleModel = featureToggle
                        )
                    }.observeOn(ioScheduler)
                } else {
                    // Without permission, the screen still gets LoadingSucceed with empty lists
                    // and no active user, so it can render the group and toggles. It updates
                    // whenever either of them changes.
                    combineLatestWithPair(
                        groupSubject,
                        featureToggleRepository.observeCombinedToggles()
                    ).observeOn(ioScheduler)
                        .map {
                            TimelineResult.LoadingSucceed(
                                items = emptyList(),
                                pinnedItems = emptyList(),
                                activeUserEid = null,
                                group = it.first.toNullable(),
                                featureToggleModel = it.second
                            )
                        }
                }
            }
    }

    override fun actionProcessor(): ObservableTransformer<in Action, out Result> {
        // publish shares one subscription to the upstream actions among all eleven ofType
        // branches. observeOn moves the routing onto ioScheduler. Observable.merge ends the whole
        // result stream if any branch errors, which is why the loaders above convert failures into
        // results.
        return ObservableTransformer<Action, Result> { actions ->
            actions.observeOn(ioScheduler).publish { publishedActions ->
                Observable.merge(
                    listOf(
                        publishedActions.ofType<LoadMore>().compose(loadDataProcessor),
                        publishedActions.ofType<LoadData>().compose(subscribeToUpdatesProcessor),
                        publishedActions.ofType<LoadData>().compose(isSearchEnabledProcessor),
                        publishedActions.ofType<LoadData>().compose(loadGroupProcessor),
                        publishedActions.ofType<LoadData>().compose(subscribeToDataProcessor),
                        publishedActions.ofType<LoadData>().compose(loadPinnedMessagesProcessor),
                        publishedActions.ofType<OpenComposeScreen>().compose(openComposeProcessor),
                        publishedActions.ofType<LoadComposeOptions>().compose(loadComposeOptionsProcessor),
                        publishedActions.ofType<MessageDetailAction>().compose(messageActionsInteractorDelegate.actionProcessor()),
                        publishedActions.ofType<PollAction>().compose(pollInteractorDelegate.actionProcessor()),
                        publishedActions.ofType<EventAction>().compose(eventActionsInteractorDelegate.actionProcessor())
                    )
                )
            }
        }
    }
}
