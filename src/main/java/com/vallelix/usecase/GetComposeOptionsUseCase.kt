/*
 * Works out which compose options (poll, update, news, private message) to offer for a container,
 * which is the network itself, the current user or a group. The network path reads network-wide
 * permission names first, then scans the recipient groups for group permissions. The other two
 * paths load a single permission string and test it with substring checks. Both paths pass four
 * flags to getComposeOptions, which also requires the network's feature switches for polls and
 * private messages. Each subscription redoes the lookup, and failures are logged as warnings
 * before being passed on as errors.
 */
package com.vallelix.usecase

import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.module.data.model.hasPermission
import com.vallelix.storage.repository.UserRepository
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class GetComposeOptionsUseCase(
    private val initRecipientGroupsUseCase: InitRecipientGroupsUseCase,
    private val loadRecipientUseCase: LoadRecipientUseCase,
    private val userRepositoryRx: UserRepository,
    private val getNetworkUseCase: GetNetworkUseCase,
    private val getUserUseCase: GetUserUseCase,
    @IoScheduler private val ioScheduler: Scheduler
) {

    /**
     * Everything runs inside defer, so the network lookup and the choice of path happen again on
     * each subscription, and a failing `!!` reaches the subscriber as an error instead of being
     * thrown at the call.
     */
    fun execute(
        networkEid: String,
        currentUserEid: String?,
        containerEid: String
    ): Observable<List<ComposeOption>> =
        Observable.defer {
            val isNetwork = containerEid == networkEid
            val isCurrentUser = containerEid == currentUserEid
            val network = getNetworkUseCase.getNetwork(networkEid)!!

            if (isNetwork) {
                // These flags sit outside map but are reassigned from the network permissions at
                // the start of each emission, so results from an earlier recipient-group list
                // don't carry over.
                var hasPollPerm = false
                var hasUpdatePerm = false
                var hasNewsPerm = false

                initRecipientGroupsUseCase.execute(
                    networkEid,
                    MessageModel.Type.UNKNOWN
                ).subscribeOn(ioScheduler)
                    .observeOn(ioScheduler)
                    .map { recipientGroups ->

                        hasPollPerm = network.permissions.contains("post_polls_to_all_groups") ||
                            network.permissions.contains("post_polls_to_network")
                        hasUpdatePerm =
                            network.permissions.contains("post_updates_to_all_groups") || network.permissions.contains(
                                "post_to_network"
                            )
                        hasNewsPerm =
                            network.permissions.contains("post_news_to_all_groups") || network.permissions.contains(
                                "post_news"
                            )
                        // Network-wide permissions that already grant all three options skip the
                        // group scan.
                        if (hasPollPerm && hasUpdatePerm && hasNewsPerm) {
                            return@map getComposeOptions(
                                network,
                                hasPollPerm,
                                hasUpdatePerm,
                                hasNewsPerm,
                                false
                            )
                        }

                        // Each flag latches once true. For example, group A grants post_poll and
                        // group B grants post_message, so after B both poll and update are set.
                        // The scan stops as soon as all three are set.
                        recipientGroups.forEach { group ->
                            if (!hasPollPerm) {
                                hasPollPerm = group.hasPermission("post_poll")
                            }
                            if (!hasUpdatePerm) {
                                hasUpdatePerm = group.hasPermission("post_message")
                            }
                            if (!hasNewsPerm) {
                                hasNewsPerm = group.hasPermission("post_news")
                            }
                            if (hasPollPerm && hasUpdatePerm && hasNewsPerm) {
                                return@map getComposeOptions(
                                    network,
                                    hasPollPerm,
                                    hasUpdatePerm,
                                    hasNewsPerm,
                                    false
                                )
                            }
                        }

                        // On the network path the private message flag is always false, so that
                        // option never appears here.
                        getComposeOptions(network, hasPollPerm, hasUpdatePerm, hasNewsPerm, false)
                    }.doOnError { Logger.reportWarning(tag = "GetComposeOptionsUseCase", throwable = it) }
            } else {
                (if (isCurrentUser) {
                    getUserPermissions(networkEid, containerEid, network)
                } else {
                    getGroupPermissions(networkEid, containerEid)
                }).map {
                    // These are substring checks on one string, so a concatenated value such as
                    // "post_messageSTART_CHAT" matches both post_message and START_CHAT.
                    val hasUpdatePerm = it.contains("post_message")
                    val hasPollPerm = it.contains("post_poll")
                    val hasNewsPerm = it.contains("post_news")
                    val privateMessagePerm = it.contains(START_CHAT_LOCAL_PERM)

                    getComposeOptions(
                        network,
                        hasPollPerm,
                        hasUpdatePerm,
                        hasNewsPerm,
                        privateMessagePerm
                    )
                }
                    .toObservable()
                    .doOnError {
                        Logger.reportWarning(tag = "GetComposeOptionsUseCase", throwable = it)
                    }
            }
        }

    /**
     * An empty recipient result makes toSingle fail with NoSuchElementException. Missing metadata
     * or permissions gives an empty string, which yields no options.
     */
    private fun getGroupPermissions(networkEid: String, containerEid: String): Single<String> =
        loadRecipientUseCase.execute(networkEid, containerEid, MessageModel.Type.UNKNOWN).toSingle()
            .map { it!!.endUserMetadata?.permissions ?: "" }

    /**
     * An anonymized user gets an empty string and so no options. Otherwise the result depends on
     * whether the active user is the container.
     */
    private fun getUserPermissions(
        networkEid: String,
        containerEid: String,
        network: NetworkResponse
    ): Single<String> = getUserUseCase.observeUser(networkEid, containerEid)
        .map { it.toModel() }
        .map { it.userState }
        .flatMap { userState ->
            if (userState == UserModel.UserState.ANONYMIZED) {
                Single.just("")
            } else {
                userRepositoryRx.observeActiveUser()
                    .filterSome()
                    .firstOrError()
                    .map {
                        // Users without access to the network's users are treated as external
                        val hasExternalLocalPermission =
                            !network.hasPermission("access_network_users")
                        val isCurrentUser = it.eid == containerEid
                        var permission = ""
                        // If the network lacks access_network_users and the container is someone
                        // else, the result is "" + START_CHAT = "START_CHAT", which gives at most
                        // a private message option. For the active user it is just "post_message",
                        // which gives update only.
                        if (hasExternalLocalPermission && !isCurrentUser) {
                            permission = ""
                        } else {
                            permission = "post_message"
                        }
                        if (!isCurrentUser) {
                            permission += START_CHAT_LOCAL_PERM
                        }
                        permission
                    }
            }
        }

    /**
     * Options are added in a fixed order: poll, update, news, private message. A null network or
     * null features leaves out poll and private message even when the permission is granted.
     */
    private fun getComposeOptions(
        network: NetworkResponse?,
        pollPerm: Boolean,
        updatePerm: Boolean,
        newsPerm: Boolean,
        privateMessagePerm: Boolean
    ): List<ComposeOption> {
        val composeOptions = mutableListOf<ComposeOption>()
        val features = network?.features
        if (pollPerm && features?.pollsEnabled == true) {
            composeOptions += ComposeOption.ComposePoll
        }
        if (updatePerm) {
            composeOptions += ComposeOption.ComposeUpdate
        }
        if (newsPerm) {
            composeOptions += ComposeOption.ComposeNews
        }
        if (privateMessagePerm && features?.privateMessagesEnabled == true) {
            composeOptions += ComposeOption.ComposePrivateMessage
        }
        return composeOptions
    }

    companion object {
        const val START_CHAT_LOCAL_PERM = "START_CHAT"
    }
}
