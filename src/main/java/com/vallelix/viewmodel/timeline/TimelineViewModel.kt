/*
 * Drives the timeline screen of a network, a group or a user. Its public methods turn screen
 * events into actions posted to the interactor, and stateReducer folds what comes back into
 * TimelineState: timeline results, a poll vote success and the message-action results of
 * MessageActionsViewModelDelegate. One-time events are wrapped in OneShot. Message actions go
 * through the delegate, which posts through this view model once init has wired postAction. Each
 * container-bound action carries the eid from containerEid, and initTimeline keeps the same
 * container from loading twice in a row.
 */
package com.vallelix.viewmodel.timeline

import android.content.Context
import com.vallelix.dagger.ComputationScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.EventTileUiModel
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.ui.pinning.PinnedDummyUiModel
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
import com.vallelix.usecase.ComposeOption
import com.vallelix.usecase.StringProvider
import com.vallelix.util.Logger
import com.vallelix.viewmodel.delegates.event.EventAction
import com.vallelix.viewmodel.delegates.messageactions.MessageActionsViewModelDelegate
import com.vallelix.viewmodel.delegates.messageactions.MessageDetailResult
import com.vallelix.viewmodel.delegates.messageactions.PinResult
import com.vallelix.viewmodel.delegates.poll.PollAction
import com.vallelix.viewmodel.delegates.poll.PollResult
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.Interactor
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.rx.Result
import com.vallelix.viewmodel.rx.RxViewModel
import io.reactivex.rxjava3.core.Scheduler
import nl.vallelix.facilicom.R
import java.util.Date

/**
 * The network, group or user timeline. The container is the group when one is given, else the user, else the
 * network. [interactor] is the [TimelineInteractor].
 */
class TimelineViewModel(
    interactor: Interactor<Action, Result>,
    private val context: Context,
    private val uiMessageMapper: TimelineUiMessageMappers,
    @UiScheduler uiScheduler: Scheduler,
    @ComputationScheduler computationScheduler: Scheduler,
    private val logger: Logger,
    private val messageActionsViewModelDelegate: MessageActionsViewModelDelegate.Impl,
    private val stringProvider: StringProvider
) : RxViewModel<Action, Result, TimelineState>(interactor, uiScheduler, computationScheduler),
    MessageActionsViewModelDelegate by messageActionsViewModelDelegate {

    init {
        // The delegate posts its message actions through this view model's postAction, so they
        // join the same stream as the timeline's own actions.
        messageActionsViewModelDelegate.postAction = ::postAction
    }

    /** Starts loading, so the first render shows progress rather than the empty view. */
    override fun getDefaultState() = TimelineState(isLoading = true)

    /**
     * The view model is generic over Result, so results of any type arrive here. Timeline, poll
     * and message-action results each have their own branches.
     */
    override fun stateReducer() = { prevState: TimelineState, result: Result ->
        when (result) {
            // A new load clears any earlier error flag.
            TimelineResult.LoadingStarted -> prevState.copy(isLoading = true, isError = false)
            // LoadingFinished is what ends the spinner. A success alone does not end it, unless
            // the group is inaccessible.
            TimelineResult.LoadingFinished -> prevState.copy(isLoading = false)
            is TimelineResult.LoadingFailed -> prevState.copy(isLoading = false, isError = true)
            is TimelineResult.LoadingSucceed -> {
                // mapNotNull drops any message, pinned or not, that the mapper gives no tile for.
                val pinned = result.pinnedItems.mapNotNull { uiMessageMapper.mapToTileUiModel(it, result.featureToggleModel) }
                // a group the user may not view: no page is loaded, so loading ends here in the no-access state
                val noAccess = result.group?.hasPermission("view_group_time") == false
                // Every success replaces the items and pins and resets any earlier restriction.
                // For a group lacking "view_group_time", isLoading becomes false and the
                // restriction becomes NoGroupAccess. A null group compares as null, not false, so
                // network and user timelines stay Unrestricted. With no pinned tiles,
                // pinnedDummyUiModel stays null.
                prevState.copy(
                    isLoading = prevState.isLoading && !noAccess,
                    items = result.items.mapNotNull { uiMessageMapper.mapToTileUiModel(it, result.featureToggleModel) },
                    pinnedDummyUiModel = pinned.takeIf { it.isNotEmpty() }?.let { PinnedDummyUiModel(it) },
                    timelineRestriction = if (noAccess) TimelineRestriction.NoGroupAccess else TimelineRestriction.Unrestricted
                )
            }
            is TimelineResult.TimelineRestricted -> prevState.copy(
                isLoading = false,
                items = emptyList(),
                pinnedDummyUiModel = null,
                timelineRestriction = result.restriction,
                fabState = OneShot(FabState.NONE)
            )
            is TimelineResult.ComposeOptions -> prevState.copy(fabState = OneShot(fabState(result.options)))
            is TimelineResult.SearchEnabledResult -> prevState.copy(isSearchEnabled = result.isEnabled)
            is PollResult.VoteSucceeded ->
                prevState.copy(animateVotedPoll = OneShot(uiMessageMapper.mapToPollTileUiModel(result.poll)))
            is MessageDetailResult.Navigation -> prevState.copy(navigateTo = OneShot(result.navigateTo))
            is MessageDetailResult.Error -> prevState.copy(error = OneShot(result.error))
            is MessageDetailResult.PinFinished -> prevState.copy(pinMessage = OneShot(pinText(result.pinResult)))
            MessageDetailResult.MessageReported -> prevState.copy(showSnackbar = OneShot(getReportSuccessMessage()))
            MessageDetailResult.FileDownloadStarted ->
                prevState.copy(showSnackbar = OneShot(stringProvider.getFileDownloadStartedMessage()))
            // The permission request carries no data, so Unit marks it.
            MessageDetailResult.RequestStoragePermission -> prevState.copy(askForStoragePermission = OneShot(Unit))
            else -> {
                // A result with no branch, such as a poll result other than VoteSucceeded, is only
                // logged and leaves the state as it was. A new result type needs its own branch
                // here to have any effect.
                logger.report("Unhandled result: " + result.javaClass.simpleName)
                prevState
            }
        }
    }

    /** No option hides the button; one option is a single button; more open a menu. */
    private fun fabState(options: List<ComposeOption>): FabState {
        // Options keep their order. The when has no else, so a new ComposeOption does not compile
        // until it is mapped here.
        val actions = options.map {
            when (it) {
                ComposeOption.ComposePoll -> FabAction.POLL
                ComposeOption.ComposeUpdate -> FabAction.UPDATE
                ComposeOption.ComposeNews -> FabAction.NEWS
                ComposeOption.ComposePrivateMessage -> FabAction.START_CHAT
            }
        }
        // For example, [ComposePoll] gives SINGLE(POLL), and [ComposeUpdate, ComposeNews] gives
        // MULTIPLE([UPDATE, NEWS]).
        return when (actions.size) {
            0 -> FabState.NONE
            1 -> FabState.SINGLE(actions.first())
            else -> FabState.MULTIPLE(actions)
        }
    }

    /**
     * Picks the text resource for each pin outcome.
     */
    private fun pinText(pinResult: PinResult): String = context.getString(
        when (pinResult) {
            is PinResult.PinOptimisticSuccess -> R.string.TIMELINE_MESSAGE_PINNED
            PinResult.PinFail -> R.string.TIMELINE_MESSAGE_PIN_FAILED
            PinResult.UnpinOptimisticSuccess -> R.string.TIMELINE_MESSAGE_UNPINNED
            PinResult.UnpinFail -> R.string.TIMELINE_MESSAGE_UNPIN_FAILED
        }
    )

    /**
     * The group comes first, then the user, then the network. Group "g1" with user "u1" gives
     * "g1"; no group with user "u1" gives "u1"; neither gives the network eid.
     */
    private fun containerEid(networkEid: String, groupEid: String?, userEid: String?) = groupEid ?: userEid ?: networkEid

    /**
     * The network, group and user that initTimeline last started; null until its first call.
     */
    private var initialized: Triple<String, String?, String?>? = null

    /**
     * Starts the timeline once per container: the view model outlives the screen's views, which show its last
     * state again when they come back.
     */
    fun initTimeline(networkEid: String, groupEid: String?, userEid: String?) {
        val container = Triple(networkEid, groupEid, userEid)
        // Triple compares by value, so the same three eids return here. Any change in network,
        // group or user starts loading again.
        if (initialized == container) return
        // The container is recorded before loading starts, so a repeat call during the load also
        // returns early.
        initialized = container
        loadData(networkEid, groupEid, userEid)
    }

    /** Subscribes to the stored timeline and reloads its newest page from the server. */
    fun loadData(networkEid: String, groupEid: String?, userEid: String?) {
        // The subscription is posted first, and only then is the newest page requested.
        postAction(TimelineAction.LoadData(networkEid, groupEid, userEid, containerEid(networkEid, groupEid, userEid)))
        loadMore(networkEid, groupEid, userEid, null)
    }

    /** [before] null loads the newest page. */
    fun loadMore(networkEid: String, groupEid: String?, userEid: String?, before: Date?) =
        postAction(TimelineAction.LoadMore(networkEid, groupEid, userEid, containerEid(networkEid, groupEid, userEid), before))

    /**
     * The group eid is not carried separately; it reaches the action only through the container
     * eid.
     */
    fun loadComposeOptions(networkEid: String, groupEid: String?, userEid: String?) =
        postAction(TimelineAction.LoadComposeOptions(networkEid, userEid, containerEid(networkEid, groupEid, userEid)))

    /**
     * The action takes the container first and the message type last, the reverse of this method's
     * order.
     */
    fun openComposeScreen(type: MessageModel.Type, networkEid: String, groupEid: String?, userEid: String?) =
        postAction(TimelineAction.OpenComposeScreen(containerEid(networkEid, groupEid, userEid), groupEid, userEid, type))

    /**
     * Asks for the opposite of the current like state, so a liked message is unliked.
     */
    fun changeLike(networkEid: String, message: Likeable) = changeLike(networkEid, message.eid, !message.isLiked)

    /**
     * Poll and event actions go to the interactor. Of their results, only a vote success has a
     * branch in the reducer.
     */
    fun vote(networkEid: String, pollEid: String, answerEid: String) =
        postAction(PollAction.VotePoll(networkEid, pollEid, answerEid))

    fun retractVote(networkEid: String, pollEid: String) = postAction(PollAction.UnVotePoll(networkEid, pollEid))

    fun endPoll(networkEid: String, messageEid: String) = postAction(PollAction.EndPoll(networkEid, messageEid))

    fun reinstateEvent(networkEid: String, messageEid: String) =
        postAction(EventAction.ReinstateEvent(networkEid, messageEid))

    fun cancelEvent(networkEid: String, messageEid: String) = postAction(EventAction.CancelEvent(networkEid, messageEid))

    /**
     * Only the event's eid is sent, together with the chosen response.
     */
    fun changeEventStatus(networkEid: String, event: EventTileUiModel, status: HasEventModel.EventResponse) =
        postAction(EventAction.ChangeEventStatus(networkEid, event.eid, status))
}
