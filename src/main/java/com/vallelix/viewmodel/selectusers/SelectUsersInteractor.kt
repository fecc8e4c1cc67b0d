/*
 * Turns a stream of select-users actions into results: preselecting users by eid, loading pages of
 * users from the network, streaming the stored users with the current selection, and toggling one
 * user's selection. Each action type goes to its own transformer through one shared, published
 * stream on the io scheduler. The selected set is one field, replaced under a lock, and each
 * change pushes the trigger subject so the data stream reads it again. Page offsets come from a
 * counter that SubscribeToData sets back to zero, so a new search starts at offset 0 only after
 * SubscribeToData has arrived.
 */
package com.vallelix.viewmodel.selectusers

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.UserRepository
import com.vallelix.usecase.BaseUsersUseCaseRx.Params.MultipleUsers
import com.vallelix.usecase.BaseUsersUseCaseRx.Params.Network
import com.vallelix.usecase.GetUsersUseCaseRx
import com.vallelix.usecase.LoadUsersUseCaseRx
import com.vallelix.util.combineLatestWithTriple
import com.vallelix.viewmodel.rx.Interactor
import com.vallelix.viewmodel.selectusers.SelectUsersAction.LoadNextPage
import com.vallelix.viewmodel.selectusers.SelectUsersAction.PreselectUsers
import com.vallelix.viewmodel.selectusers.SelectUsersAction.SubscribeToData
import com.vallelix.viewmodel.selectusers.SelectUsersAction.ToggleSelection
import com.vallelix.viewmodel.selectusers.SelectUsersResult.UsersUpdated

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Also the step between offsets: the third LoadNextPage, with the counter at 2, asks for offset 40
 * and limit 20.
 */
private const val PAGE_SIZE = 20

// Delay before LoadingFinished is emitted after a page has been loaded
private const val BUFFER_TIME = 200L

internal class SelectUsersInteractor(
    private val loadUsersUseCaseRx: LoadUsersUseCaseRx,
    private val getUsersUseCaseRx: GetUsersUseCaseRx,
    private val usersRepository: UserRepository,
    @IoScheduler private val ioScheduler: Scheduler,
    @ComputationScheduler private val computationScheduler: Scheduler,
) : Interactor<SelectUsersAction, SelectUsersResult> {

    /**
     * A new set is built and assigned on each change instead of mutating this one, so a reader on
     * another thread never sees a half-changed set.
     */
    @Volatile
    private var selectedUsers: Set<UserModel> = setOf()

    /**
     * Carries no data; each emission only makes the data stream read selectedUsers again. It
     * starts with a value so that combineLatest can emit before anything is selected.
     */
    private val selectedIdsTrigger = BehaviorSubject.createDefault(Unit)

    /**
     * Counts pages requested since the last SubscribeToData.
     */
    private val currentPage = AtomicInteger(0)

    /**
     * On success it emits no result, because the trigger already makes the data stream emit the
     * new selection; a failed fetch becomes one Error result.
     */
    private val preselectUsersProcessor = ObservableTransformer<PreselectUsers, SelectUsersResult> { action ->
        action
            .filter { it.preSelectedEids.isNotEmpty() }
            .flatMapMaybe { preselect ->
                getUsersUseCaseRx.execute(MultipleUsers(preselect.networkEid, preselect.preSelectedEids))
                    .doOnSuccess { preSelectedUsers ->
                        synchronized(this) {
                            // Adds to the set instead of replacing it, so users chosen earlier
                            // stay selected.
                            selectedUsers = selectedUsers.toMutableSet().apply { addAll(preSelectedUsers) }
                        }
                        selectedIdsTrigger.onNext(Unit)
                    }
                    .ignoreElement()
                    .toMaybe<SelectUsersResult>()
                    .onErrorReturn { SelectUsersResult.Error(it) }
            }
    }

    /**
     * Emits LoadingStarted, then HasMoreChanged, or Error and LoadingFailed on failure, then
     * LoadingFinished 200 ms later in both cases. A failure still reaches LoadingFinished because
     * onErrorResumeNext ends the stream normally. switchMap drops a request still running when the
     * next LoadNextPage arrives.
     */
    private val loadNextPageProcessor = ObservableTransformer<LoadNextPage, SelectUsersResult> { action ->
        action.switchMap { loadNextPage ->
            loadUsersUseCaseRx.execute(
                Network(
                    networkEid = loadNextPage.networkEid,
                    searchQuery = loadNextPage.search,
                    offset = currentPage.getAndIncrement() * PAGE_SIZE,
                    limit = PAGE_SIZE,
                ),
            )
                .map<SelectUsersResult> { SelectUsersResult.HasMoreChanged(it) }
                .toObservable()
                .startWithItem(SelectUsersResult.LoadingStarted)
                .onErrorResumeNext { error: Throwable ->
                    Observable.just(SelectUsersResult.Error(error), SelectUsersResult.LoadingFailed)
                }
                .concatWith(
                    Observable.just(SelectUsersResult.LoadingFinished)
                        .delay(BUFFER_TIME, TimeUnit.MILLISECONDS, computationScheduler)
                        .observeOn(ioScheduler),
                )
        }
    }

    /**
     * Nothing is emitted until the active user is present, since combineLatest waits for all three
     * sources. Users in filteredEids and the active user are left out of the list.
     */
    private val subscribeToDataProcessor = ObservableTransformer<SubscribeToData, SelectUsersResult> { action ->
        action
            .doOnNext { currentPage.set(0) }
            .switchMap { subscribeToData ->
                combineLatestWithTriple(
                    usersRepository.observeUsersByCollection(
                        collectionEid = Network(subscribeToData.networkEid, subscribeToData.search).collectionEid,
                    ).map { list -> list.filter { !subscribeToData.filteredEids.contains(it.eid) } },
                    selectedIdsTrigger.map { selectedUsers },
                    usersRepository.observeActiveUser().filterSome(),
                )
            }.map { (users, selections, activeUser) ->
                UsersUpdated(
                    users = users.filter { it.eid != activeUser.eid },
                    selections = selections,
                )
            }
    }

    /**
     * Selecting emits SelectionAdded; deselecting emits nothing, because takeIf gives null and
     * fromCallable then completes empty.
     */
    private val toggleSelectionProcessor = ObservableTransformer<ToggleSelection, SelectUsersResult> { action ->
        action.flatMapMaybe { toggle ->
            usersRepository.observeUserByEid(toggle.userEid)
                .filterSome()
                .firstOrError()
                .flatMapMaybe { userModel ->
                    Maybe.fromCallable {
                        synchronized(this) {
                            selectedUsers = selectedUsers.toMutableSet().apply {
                                // Removal matches by eid, so a stored copy of the user that
                                // differs in other fields is still removed.
                                if (toggle.shouldSelect) add(userModel) else removeAll { it.eid == toggle.userEid }
                            }
                        }
                        selectedIdsTrigger.onNext(Unit)
                        SelectUsersResult.SelectionAdded.takeIf { toggle.shouldSelect }
                    }
                }
        }
    }

    /**
     * publish subscribes once upstream and lets the four ofType branches share that single stream.
     */
    override fun actionProcessor(): ObservableTransformer<in SelectUsersAction, out SelectUsersResult> =
        ObservableTransformer<SelectUsersAction, SelectUsersResult> { action ->
            action
                .observeOn(ioScheduler)
                .publish { shared ->
                    Observable.merge(
                        listOf(
                            shared.ofType(PreselectUsers::class.java).compose(preselectUsersProcessor),
                            shared.ofType(LoadNextPage::class.java).compose(loadNextPageProcessor),
                            shared.ofType(SubscribeToData::class.java).compose(subscribeToDataProcessor),
                            shared.ofType(ToggleSelection::class.java).compose(toggleSelectionProcessor),
                        ),
                    )
                }
        }
}
