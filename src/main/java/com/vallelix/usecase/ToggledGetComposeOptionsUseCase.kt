/*
 * Builds the list of compose options for a timeline. It asks the postable types service which
 * message types the container allows, turns the known type strings into ComposeOption values and,
 * on a user timeline, may append a private message option. Comparing containerEid with networkEid
 * and userEid sets the timeline kind, which picks both the endpoint and whether the private
 * message check runs. That check reads the profile owner's state, then the active user, then the
 * network features. Errors are logged as warnings and still reach the subscriber.
 */
package com.vallelix.usecase

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.PostableTypesService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.PostableTypesResponse
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.UserRepository
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class ToggledGetComposeOptionsUseCase(
    private val postableTypesService: PostableTypesService,
    private val userRepositoryRx: UserRepository,
    private val getUserUseCase: GetUserUseCase,
    private val getNetworkUseCase: GetNetworkUseCase,
    @IoScheduler
    private val ioScheduler: Scheduler
) {

    @Suppress("LongMethod")
    fun execute(networkEid: String, userEid: String?, containerEid: String): Observable<List<ComposeOption>> {
        // Deferring keeps the comparisons and the service call until subscription, so each
        // subscriber triggers a fresh request.
        return Observable.defer {
            val isNetworkTimeline = containerEid == networkEid
            val isUserTimeline = containerEid == userEid

            // The user case is tested first, so if containerEid equals both networkEid and
            // userEid, the user timeline endpoint is used; a null userEid never matches
            // containerEid.
            val postableTypesRequest: Single<PostableTypesResponse> = when {
                isUserTimeline -> postableTypesService.getUserTimelinePostableTypes(networkEid, containerEid)
                isNetworkTimeline -> postableTypesService.getNetworkTimelinePostableTypes(networkEid)
                else -> postableTypesService.getGroupTimelinePostableTypes(networkEid, containerEid)
            }

            postableTypesRequest
                .subscribeOn(ioScheduler)
                .observeOn(ioScheduler)
                .map(::mapToComposeOptions)
                .flatMap<List<ComposeOption>> { options ->
                    if (isUserTimeline) {
                        addPrivateMessageOptionWithPossible(networkEid, containerEid)
                            .map {
                                // A present option goes after the server-derived ones, for example
                                // [ComposeUpdate] becomes [ComposeUpdate, ComposePrivateMessage].
                                if (it is Some) options + it.value else options
                            }
                    } else Single.just(options)
                }
                .toObservable()
                .doOnError { Logger.reportWarning(tag = "GetPostableTypesUseCase", throwable = it) }
        }
    }

    /**
     * Yields None when the profile owner is anonymized, when the profile belongs to the active
     * user, or when privateMessagesEnabled is not true (null features count as off); otherwise
     * yields Some(ComposePrivateMessage).
     */
    private fun addPrivateMessageOptionWithPossible(
        networkEid: String,
        containerEid: String
    ): Single<Optional<ComposeOption>> {
        return getUserUseCase.observeUser(networkEid, containerEid)
            .map { it.toModel().userState }
            .flatMap { userState ->
                if (userState == UserModel.UserState.ANONYMIZED) {
                    Single.just(None)
                } else {
                    // firstOrError waits for the first present active user; if the stream ends
                    // before one appears, the Single fails.
                    userRepositoryRx.observeActiveUser()
                        .filterSome()
                        .firstOrError()
                        .map<Optional<ComposeOption>> { userModel ->
                            val isCurrentUser = userModel.eid == containerEid
                            // A null network throws here and fails the whole chain.
                            val network = getNetworkUseCase.getNetwork(networkEid)!!

                            if (!isCurrentUser && network.features?.privateMessagesEnabled == true)
                                Some(ComposeOption.ComposePrivateMessage)
                            else None
                        }
                }
            }
    }

    /**
     * Unknown type strings are dropped while order is kept: ["update", "video", "poll"] gives
     * [ComposeUpdate, ComposePoll].
     */
    private fun mapToComposeOptions(response: PostableTypesResponse): MutableList<ComposeOption> {
        return response.messageTypes.mapNotNull {
            when (it) {
                "update" -> ComposeOption.ComposeUpdate
                "poll" -> ComposeOption.ComposePoll
                "news" -> ComposeOption.ComposeNews
                else -> null
            }
        }.toMutableList()
    }
}
