/*
 * Shows a scrollable feed of messages, optionally headed by a pinned-messages container, for the
 * whole network or for one group or user chosen by fragment arguments. TimelineViewModel emits
 * TimelineState, which onChanged turns into adapter items, the visible panel, the host's activity
 * configuration and one-off navigation, snackbars and errors. Tile delegates in the adapter call
 * back into the fragment, which either opens an activity directly or asks the view model to act
 * and waits for the resulting state. A single observer serves the do-not-disturb and platform
 * announcement banners and decides which of the two is visible. All view models come from the host
 * activity's scope, and onViewCreated must set them up before any state is observed.
 */
package com.vallelix.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.AppUpdateTileDelegate
import com.vallelix.controller.adapter.delegates.EventTileDelegate
import com.vallelix.controller.adapter.delegates.GroupMembershipDelegate
import com.vallelix.controller.adapter.delegates.NewsTileDelegate
import com.vallelix.controller.adapter.delegates.PollTileDelegate
import com.vallelix.controller.adapter.delegates.UpdateTileDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getVisible
import com.vallelix.extensions.setVisible
import com.vallelix.extensions.startActivityOrInform
import com.vallelix.extensions.toUri
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.activities.ActivityConfigurationReceiver
import com.vallelix.ui.activities.EditHistoryActivity
import com.vallelix.ui.activities.EventDetailActivity
import com.vallelix.ui.activities.FullscreenImageActivity
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.activities.InboxActivity
import com.vallelix.ui.activities.NewsDetailActivity
import com.vallelix.ui.activities.RecipientListActivity
import com.vallelix.ui.activities.SimpleFragmentContainerActionListener
import com.vallelix.ui.activities.UpdateDetailActivity
import com.vallelix.ui.activities.VideoActivity
import com.vallelix.ui.activities.compose.ComposeNewsActivity
import com.vallelix.ui.activities.compose.ComposePollActivity
import com.vallelix.ui.activities.polls.PollDetailActivity
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.activities.users.UserListActivity
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.ui.fragments.settings.dnd.DndViewModel
import com.vallelix.ui.fragments.settings.eventreminders.DefaultEventReminderSettingsActivity
import com.vallelix.ui.fragments.settings.eventreminders.eventremindersettings.EventReminderSettingsDialogFragment
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.GroupMembershipTileUiModel
import com.vallelix.ui.models.HasDate
import com.vallelix.ui.models.Message
import com.vallelix.ui.navigation.NavigateToCompose
import com.vallelix.ui.navigation.NavigateToEdit
import com.vallelix.ui.navigation.NavigateToRecipients
import com.vallelix.ui.navigation.NavigateToUserFailed
import com.vallelix.ui.navigation.toIntent
import com.vallelix.ui.pinning.PinnedDummyUiModel
import com.vallelix.ui.pinning.PinnedMessagesContainerDelegate
import com.vallelix.ui.rendererers.PlatformAnnouncementRenderer
import com.vallelix.ui.state.UiStateRender
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.ui.view.ComposeMessageActivity
import com.vallelix.ui.view.FabAction
import com.vallelix.ui.view.FabState
import com.vallelix.usecase.OptionType
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.DateUtil
import com.vallelix.util.LoadMoreListener
import com.vallelix.util.Logger
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionUtil
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.argumentOrNull
import com.vallelix.viewmodel.BridgeViewModel
import com.vallelix.viewmodel.FragmentBridgeViewModel
import com.vallelix.viewmodel.delegates.messageactions.ReasonNavigateFailed
import com.vallelix.viewmodel.platformannouncement.PlatformAnnouncementViewModel
import com.vallelix.viewmodel.timeline.TimelineRestriction
import com.vallelix.viewmodel.timeline.TimelineState
import com.vallelix.viewmodel.timeline.TimelineViewModel

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_timeline.*

import nl.vallelix.facilicom.R

/**
 * It is also the Observer handed to observeUiState, so onChanged runs for each emitted
 * TimelineState, while the listener interfaces let the host, the options sheet and the reminder
 * dialog call back into it.
 */
class TimelineFragment : Fragment(),
    UiStateRender<TimelineState>,
    Observer<TimelineState>,
    SimpleFragmentContainerActionListener,
    MessageOptionsFragment.ActionsListener,
    EventReminderSettingsDialogFragment.Listener {

    /**
     * Panels the screen can show; EMPTY and RESTRICTED share the empty layout and differ only in
     * the texts renderEmptyView puts into it.
     */
    enum class ViewState {
        EMPTY,
        ERROR,
        LOADING,
        CONTENT,
        RESTRICTED
    }

    /**
     * Backed by argumentOrNull; the companion factories each set exactly one of these two, and
     * leaving both unset selects the network timeline.
     */
    private var groupEid: String? by argumentOrNull()
    private var userEid: String? by argumentOrNull()

    /**
     * True only when neither argument is set; it gates the search action in the activity
     * configuration and the platform announcement subscription in setupBanners.
     */
    private val isNetworkTimeline get() = groupEid == null && userEid == null

    private lateinit var adapter: DelegatableAdapter
    /**
     * Copied from shared storage in onViewCreated and passed to every view model call and intent,
     * so nothing may use it before that point.
     */
    private lateinit var networkEid: String

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    @Inject
    lateinit var analytics: AnalyticsWrapper

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var stringProvider: StringProvider

    private lateinit var viewModel: TimelineViewModel
    private lateinit var dndViewModel: DndViewModel
    private lateinit var platformAnnouncementViewModel: PlatformAnnouncementViewModel

    /**
     * Stays null unless the host activity is a BridgeViewModel, so every use goes through a safe
     * call and is skipped otherwise.
     */
    private var fragmentBridgeViewModel: FragmentBridgeViewModel? = null

    /**
     * Set only when the host calls onUpdateRequired(receiver); until then configuration reaches
     * the host only through the bridge view model, if one exists.
     */
    private var receiver: ActivityConfigurationReceiver? = null

    /**
     * Its isLoading flag is driven by onChanged so that scrolling near the end does not request
     * another page while one is still loading.
     */
    private lateinit var loadMoreListener: LoadMoreListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here, before any injected field is read below; networkEid must already
        // be in shared storage, because the non-null assertion throws otherwise.
        AndroidSupportInjection.inject(this)

        val context = requireContext()

        networkEid = sharedStorageUtils.networkEid!!

        // Pull-to-refresh and the retry button trigger the same two loads: the compose options,
        // which decide the FAB, and the first page of items.
        pullToRefresh.setOnRefreshListener {
            viewModel.loadComposeOptions(networkEid, groupEid, userEid)
            viewModel.loadData(networkEid, groupEid, userEid)
        }

        retryButton.setOnClickListener {
            viewModel.loadComposeOptions(networkEid, groupEid, userEid)
            viewModel.loadData(networkEid, groupEid, userEid)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = setupAdapter(context)
        recyclerView.adapter = adapter

        // The next page is keyed by the sortedDate of the last dated item currently in the
        // adapter, which skips undated items such as the pinned container; with no dated item,
        // null is passed.
        loadMoreListener = LoadMoreListener(adapter) {
            val lastDatedItem = adapter.items.findLast { it is HasDate } as? HasDate
            viewModel.loadMore(networkEid, groupEid, userEid, lastDatedItem?.sortedDate)
        }
        recyclerView.addOnScrollListener(loadMoreListener)

        // Order matters: initViewModel must run before onUpdateRequired, which calls viewModel,
        // and loadMoreListener must exist before observeUiState because onChanged writes its
        // isLoading flag.
        initViewModel()
        onUpdateRequired()

        // FAB taps in the host arrive through the bridge; onFabClicked runs only when the bridge
        // exists and the call yields a FabAction.
        fragmentBridgeViewModel?.observeActivityCalls(viewLifecycleOwner) { activityCalls ->
            activityCalls.fabAction.get(activityCalls)?.let { fabAction ->
                onFabClicked(fabAction)
            }
        }

        viewModel.observeUiState(viewLifecycleOwner, this)
        // initTimeline starts loading for the scope chosen by the two arguments; setupBanners
        // comes last because it needs the dnd and announcement view models created above.
        viewModel.initTimeline(networkEid, groupEid, userEid)
        setupBanners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful compose results are handled, by scrolling to the top where the new
        // message appears; results from detail screens, started with other request codes, are
        // ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == COMPOSE_MESSAGE_REQUEST_CODE) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_timeline, container, false)

    private fun initViewModel() {
        // With the activity as owner, these view models are shared with other fragments of the
        // same activity and outlive this fragment's view.
        val provider = ViewModelProvider(requireActivity(), viewModelsFactory)
        viewModel = provider.get(TimelineViewModel::class.java)
        dndViewModel = provider.get(DndViewModel::class.java)
        platformAnnouncementViewModel = provider.get(PlatformAnnouncementViewModel::class.java)

        // fragmentBridgeViewModel only exists when the host activity is a BridgeViewModel
        if (requireActivity() is BridgeViewModel) {
            fragmentBridgeViewModel = provider.get(FragmentBridgeViewModel::class.java)
        }
    }

    override fun onChanged(state: TimelineState?) {
        // A null state is ignored; otherwise every part of the state is applied in turn, and the
        // fields read with get(state) are acted on only when they yield a value.
        state?.let { uiState ->
            loadMoreListener.isLoading = uiState.isLoading
            renderItems(uiState.items, uiState.pinnedDummyUiModel)

            // The spinner is only ever switched off here, never on: refreshing true with isLoading
            // false gives false, while refreshing false stays false whatever isLoading is.
            pullToRefresh.isRefreshing = pullToRefresh.isRefreshing && uiState.isLoading

            // Replaces the FAB-less configuration pushed by onUpdateRequired; search is offered
            // only on the network timeline, and any restriction other than Unrestricted makes the
            // screen read-only.
            uiState.fabState.get(state)?.let {
                val configuration = ActivityConfiguration(
                    getString(R.string.MENU_ITEM_TIMELINE),
                    elevationDp = 4f,
                    fab = it,
                    shouldShowOpenInBrowser = false,
                    isSearchEnabled = isNetworkTimeline && uiState.isSearchEnabled,
                    isReadOnly = uiState.timelineRestriction != TimelineRestriction.Unrestricted
                )
                fragmentBridgeViewModel?.updateActivityConfiguration(R.id.timelineScreen, configuration)
                receiver?.update(configuration)
            }

            // Items win over everything else, so a reload or an error while items are shown keeps
            // the content visible; with no items the priority is loading, then restriction, then
            // error, then empty.
            if (uiState.items.isNotEmpty()) {
                showView(ViewState.CONTENT)
            } else {
                if (uiState.isLoading) {
                    showView(ViewState.LOADING)
                } else if (uiState.timelineRestriction != TimelineRestriction.Unrestricted) {
                    renderEmptyView(viewState = ViewState.RESTRICTED, timelineRestriction = uiState.timelineRestriction)
                } else if (uiState.isError) {
                    showView(ViewState.ERROR)
                } else {
                    renderEmptyView(ViewState.EMPTY)
                }
            }

            // Recipients, edit, compose and failed user navigation are handled by fragment
            // methods; any other target is turned into an intent, and nothing starts when toIntent
            // returns null.
            uiState.navigateTo.get(state)?.also { navigateTo ->
                when (navigateTo) {
                    is NavigateToRecipients -> navigateToRecipientsScreen(navigateTo.messageEid)
                    is NavigateToEdit -> navigateToEditActivity(navigateTo.messageType, navigateTo.messageEid)
                    is NavigateToUserFailed -> {
                        // Only an anonymized user gets a message; other failure reasons end
                        // silently.
                        if (navigateTo.reasonNavigateFailed is ReasonNavigateFailed.UserAnonymized) {
                            Toast.makeText(
                                context,
                                R.string.CONVERSATION_DELETED_USER_BANNER,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is NavigateToCompose -> {
                        navigateToComposeActivity(
                            navigateTo.messageType,
                            navigateTo.recipientEid,
                            navigateTo.isSingleRecipient
                        )
                    }
                    else -> {
                        navigateTo.toIntent(requireContext(), networkEid)?.let {
                            requireContext().startActivityOrInform(it)
                        }
                    }
                }
            }

            uiState.pinMessage.get(state)?.let { messageEid ->
                view?.let { view ->
                    Snackbar.make(
                        view,
                        messageEid,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }

            // Timeline errors go to ErrorHandler with the activity, the same way announcement
            // errors are handled in setupBanners.
            uiState.error.get(state)?.let { error ->
                ErrorHandler.handleError(requireActivity(), error)
            }

            // Finds the voted poll among the Message items by eid and hands the new model to the
            // adapter at that index; if the poll is not in the list, indexOfFirst gives -1 and
            // that is what is passed.
            uiState.animateVotedPoll.get(state)?.let { poll ->
                val index = adapter.items.indexOfFirst { poll.eid == (it as? Message)?.eid }
                adapter.updateItem(poll, index, true)
            }

            uiState.showSnackbar.get(state)?.let { snackbarText ->
                view?.let { view ->
                    Snackbar.make(view, snackbarText, Snackbar.LENGTH_SHORT).show()
                }
            }

            // This state-driven request comes in addition to the permission check made before a
            // file download in handleAttachmentClick.
            uiState.askForStoragePermission.get(state)?.let {
                PermissionUtil.ensureStoragePermission(activity)
            }
        }
    }

    /**
     * Sets the empty-layout texts before showing it; for RESTRICTED the texts depend on the
     * restriction, and a restriction without a case here keeps whatever texts were set before.
     */
    private fun renderEmptyView(viewState: ViewState, timelineRestriction: TimelineRestriction? = null) {
        when (viewState) {
            ViewState.EMPTY -> {
                emptyTitleTextView.text = getString(R.string.NO_DATA_TITLE)
                emptyDescriptionTextView.text = getString(R.string.TIMELINE_EMPTY_TEXT)
            }
            ViewState.RESTRICTED -> {
                when (timelineRestriction) {
                    // External-user blocks and missing group access share the generic no-access
                    // texts, while an anonymized profile gets its own pair.
                    TimelineRestriction.BlockedForExternalUser, TimelineRestriction.NoGroupAccess -> {
                        emptyTitleTextView.text = getString(R.string.PROFILE_NO_ACCESS_TITLE)
                        emptyDescriptionTextView.text = getString(R.string.PROFILE_NO_ACCESS_TEXT)
                    }
                    TimelineRestriction.AnonymizedProfile -> {
                        emptyTitleTextView.text = getString(R.string.PROFILE_NO_ACCESS_ANONYMIZED_USER_TITLE)
                        emptyDescriptionTextView.text = getString(R.string.PROFILE_NO_ACCESS_ANONYMIZED_USER_TEXT)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
        showView(viewState)
    }

    private fun renderItems(messages: List<Message>, pinnedMessagesDummy: PinnedDummyUiModel?) {
        // Read the old first item before setItemsWithDiffs replaces adapter.items. The pinned
        // container is skipped, so the old first message is compared with the new one.
        val oldFirstItem = adapter.items.firstOrNull { it is Message } as? Message
        val newFirstItem = messages.firstOrNull()

        // The pinned container, when present, always occupies position 0, ahead of the messages.
        val newItems = listOfNotNull(pinnedMessagesDummy) + messages
        // adapter.items is read as an argument before setItemsWithDiffs runs, so the diff callback
        // compares the old list with the new one.
        adapter.setItemsWithDiffs(newItems, CommonDiffUtilCallback(adapter.items, newItems))

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val isFirstItemChanged = oldFirstItem != newFirstItem
        val isFirstItemVisible = layoutManager.findFirstVisibleItemPosition() == 0
        // The top view counts as mostly shown when it starts at or above the list top and less
        // than half of it is scrolled off: with height 400, top -150 passes (150 < 200) but top
        // -250 fails.
        val isFirstViewMostlyShown = layoutManager.findViewByPosition(0)?.run {
            top <= 0 && -top < height / 2
        } ?: false

        // Jumps to the top only when a different message now comes first and the user is already
        // at the top, so someone reading further down is not moved; position 0 is the pinned
        // container when one is present.
        if (isFirstItemChanged && isFirstItemVisible && isFirstViewMostlyShown) {
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Called by the host to register its configuration receiver, which then gets the default
     * configuration straight away.
     */
    override fun onUpdateRequired(receiver: ActivityConfigurationReceiver) {
        this.receiver = receiver
        onUpdateRequired()
    }

    /**
     * Pushes a configuration without a FAB; the FAB appears once onChanged receives a fabState,
     * which follows from the compose options requested at the end.
     */
    private fun onUpdateRequired() {
        ActivityConfiguration(
            title = getString(R.string.MENU_ITEM_TIMELINE),
            elevationDp = 4f,
            fab = FabState.NONE,
            shouldShowOpenInBrowser = false
        ).let {
            receiver?.update(it)
            fragmentBridgeViewModel?.updateActivityConfiguration(R.id.timelineScreen, it)
        }
        viewModel.loadComposeOptions(networkEid, groupEid, userEid)
    }

    override fun onFabClicked(fabAction: FabAction) {
        // Only four actions map to a message type; any other returns before the view model is
        // called.
        val messageType = when (fabAction) {
            FabAction.UPDATE -> MessageModel.Type.UPDATE
            FabAction.NEWS -> MessageModel.Type.NEWS
            FabAction.POLL -> MessageModel.Type.POLL
            FabAction.START_CHAT -> MessageModel.Type.PRIVATE
            else -> return
        }

        viewModel.openComposeScreen(messageType, networkEid, groupEid, userEid)
    }

    /**
     * The view model applies the chosen option; the translate callback reopens the detail screen
     * with translate set and scrollToComments off, and openEditHistory starts the edit history
     * screen.
     */
    override fun applyMessageAction(actionData: MessageOptionsFragment.ActionsListener.ActionData) {
        viewModel.applyMessageAction(networkEid, actionData,
            translate = {
                handleMessageClicked(actionData.messageEid, MessageModel.Type.fromLegacy(actionData.messageType), false, true)
            },
            openEditHistory = { startActivity(EditHistoryActivity.getIntent(requireContext(), networkEid, actionData.messageEid)) }
        )
    }

    companion object {
        const val COMPOSE_MESSAGE_REQUEST_CODE = 1
        /**
         * Used as the tag for warnings about message types that have no screen here.
         */
        private val TAG = TimelineFragment::class.java.simpleName
        @JvmField
        val FULL_TAG = TimelineFragment::class.java.name

        /**
         * Each factory sets one argument; constructing the fragment with neither set gives the
         * network timeline.
         */
        @JvmStatic
        fun getGroupTimelineInstance(groupEid: String) =
            TimelineFragment().apply { this.groupEid = groupEid }

        @JvmStatic
        fun getUserTimelineInstance(userEid: String) =
            TimelineFragment().apply { this.userEid = userEid }
    }

    /**
     * Every layout's visibility is recomputed from the one state, so exactly one panel shows after
     * each call.
     */
    private fun showView(viewState: ViewState) {
        pullToRefresh.setVisible(viewState == ViewState.CONTENT)
        errorLayout.setVisible(viewState == ViewState.ERROR)
        loadingLayout.setVisible(viewState == ViewState.LOADING)
        emptyLayout.setVisible(viewState == ViewState.EMPTY || viewState == ViewState.RESTRICTED)
    }

    /**
     * One delegate per tile type; their callbacks either navigate directly from here or forward
     * the action to viewModel with the current networkEid, and the outcome returns as state.
     */
    private fun setupAdapter(context: Context): DelegatableAdapter {
        return DelegatableAdapter().apply {
            // Pinned taps are logged first and then opened like any other message; swipes are only
            // logged.
            addDelegate(PinnedMessagesContainerDelegate(
                dateUtil,
                { messageMetaUiModel, indexPosition, itemsInList ->
                    logClickEventForPinnedMessage(messageMetaUiModel.type, indexPosition, itemsInList)
                    handleMessageClicked(messageMetaUiModel.eid, messageMetaUiModel.type)
                },
                { indexPosition, itemsInList ->
                    logSwipeEventForPinnedMessage(indexPosition, itemsInList)
                }
            ))
            // Comment taps reuse handleMessageClicked with scrollToComments set, and the reminder
            // action opens the reminder dialog for that event.
            addDelegate(EventTileDelegate(
                context,
                { handleMessageClicked(it.eid, it.type) },
                { handleMessageOptions(it) },
                { handleMessageClicked(it.eid, it.type, scrollToComments = true) },
                { uiModel, status -> viewModel.changeEventStatus(networkEid, uiModel, status) },
                { viewModel.openRecipients(networkEid, it.eid) },
                { viewModel.changeLike(networkEid, it) },
                { navigateToLikersScreen(it.eid) },
                { navigateToReminderSettingsDialog(it) }
            ))
            addDelegate(NewsTileDelegate(
                context,
                stringProvider,
                dateUtil,
                { handleMessageClicked(it.eid, it.type) },
                { handleMessageOptions(it) },
                { navigateToUserScreen(it) },
                { handleMessageClicked(it.eid, it.type, scrollToComments = true) },
                { viewModel.openRecipients(networkEid, it.eid) },
                { viewModel.changeLike(networkEid, it) },
                { navigateToLikersScreen(it.eid) },
                { viewModel.handleUrlClick(it) }
            ))
            addDelegate(UpdateTileDelegate(
                context,
                stringProvider,
                dateUtil,
                { handleMessageClicked(it.eid, it.type) },
                { handleMessageOptions(it) },
                { navigateToUserScreen(it) },
                { handleMessageClicked(it.eid, it.type, scrollToComments = true) },
                { viewModel.openRecipients(networkEid, it.eid) },
                { viewModel.changeLike(networkEid, it) },
                { navigateToLikersScreen(it.eid) },
                { handleAttachmentClick(it) },
                { slider, indexPosition -> navigateToSliderScreen(slider, indexPosition) },
                { viewModel.handleUrlClick(it) }
            ))
            addDelegate(AppUpdateTileDelegate(
                context,
                stringProvider,
                dateUtil,
                { handleMessageClicked(it.eid, it.type) },
                { handleMessageOptions(it) },
                { navigateToUserScreen(it) },
                { navigateToAppScreen(it) },
                { handleMessageClicked(it.eid, it.type, scrollToComments = true) },
                { viewModel.openRecipients(networkEid, it.eid) },
                { viewModel.changeLike(networkEid, it) },
                { navigateToLikersScreen(it.eid) },
                { handleAttachmentClick(it) },
                { slider, indexPosition -> navigateToSliderScreen(slider, indexPosition) },
                { viewModel.handleUrlClick(it) }
            ))
            // Poll answers go straight to the view model with the poll, answer and retract flag;
            // the resulting state, including animateVotedPoll, updates the tile.
            addDelegate(PollTileDelegate(
                context,
                stringProvider,
                dateUtil,
                { pollEid, answerEid, retracts -> viewModel.answerPoll(requireContext(), networkEid, pollEid, answerEid, retracts) },
                { handleMessageClicked(it.eid, it.type) },
                { handleMessageOptions(it) },
                { navigateToUserScreen(it) },
                { handleMessageClicked(it.eid, it.type, scrollToComments = true) },
                { viewModel.openRecipients(networkEid, it.eid) },
                { viewModel.changeLike(networkEid, it) },
                { navigateToLikersScreen(it.eid) },
                { viewModel.handleUrlClick(it) }
            ))
            // The membership tile's click is forwarded to the host activity only if it implements
            // PinnedMessageListener; otherwise it is dropped.
            addDelegate(GroupMembershipDelegate(context) {
                (activity as? PinnedMessageListener)?.onPinnedMessageClicked(it)
            })
        }
    }

    /**
     * Both counts are sent as strings under fixed attribute keys; the click variant below adds the
     * item type.
     */
    private fun logSwipeEventForPinnedMessage(indexPosition: Int, itemsInList: Int) {
        analytics.logEvent(Event.SimpleEvent(
            attributes = mapOf(
                "Total pins" to itemsInList.toString(),
                "Location of the pin" to indexPosition.toString(),
            ),
            name = "Swipe on pinned items"
        ))
    }

    private fun logClickEventForPinnedMessage(messageType: MessageModel.Type, indexPosition: Int, itemsInList: Int) {
        analytics.logEvent(Event.SimpleEvent(
            attributes = mapOf(
                "Total pins" to itemsInList.toString(),
                "Location of the pin" to indexPosition.toString(),
                "Item type" to messageType.toString(),
            ),
            name = "Click on pinned item"
        ))
    }

    private fun setupBanners() {
        // The renderer's click listener dismisses the announcement, and its link callback opens
        // the URL through an ACTION_VIEW intent started from the activity.
        val platformAnnouncementView = PlatformAnnouncementRenderer(
            platformAnnouncementCardView,
            View.OnClickListener { platformAnnouncementViewModel.dismissAnnouncement() }
        ) { linkUrl ->
            val intent = Intent(Intent.ACTION_VIEW, linkUrl.toUri())
            requireActivity().startActivity(intent)
        }

        // One observer serves both the do-not-disturb and the announcement view model, so each
        // emission first re-applies the visibility priority before the type-specific handling.
        val observer = Observer<BannerUiState> { state ->
            applyBannerVisibilityPriority(state)

            if (state is BannerUiState.DndUiState) {
                dndTurnOffButton.setTextColor(NetworkColors.getInstance().networkButtonColor)
                // The listener is replaced on every DND emission; turning DND off also passes
                // whether the device uses the 24-hour clock.
                dndTurnOffButton.setOnClickListener {
                    val is24HourFormat = DateFormat.is24HourFormat(requireContext())
                    dndViewModel.setDndStatus(false, is24HourFormat)
                }
            }

            if (state is BannerUiState.PlatformAnnouncementUiState) {
                state.platformAnnouncementUiModel?.let {
                    platformAnnouncementView.render(it)
                }

                // Announcement errors are handed to ErrorHandler exactly like timeline errors in
                // onChanged.
                state.error.get(state)?.let { error ->
                    ErrorHandler.handleError(requireActivity(), error)
                }
            }
        }

        dndViewModel.observeUiState(viewLifecycleOwner, observer)

        // Announcements are subscribed to only on the network timeline, so group and user
        // timelines observe just the do-not-disturb state.
        if (isNetworkTimeline) {
            platformAnnouncementViewModel.observeUiState(viewLifecycleOwner, observer)
            platformAnnouncementViewModel.subscribe()
        }
    }

    /**
     * An announcement takes priority: while one exists the DND container is hidden, and when it is
     * gone the DND state is re-posted so the DND branch can decide again. DND shows only when
     * enabled and the announcement card is not visible; a null dnd counts as disabled.
     */
    private fun applyBannerVisibilityPriority(state: BannerUiState) {
        if (state is BannerUiState.PlatformAnnouncementUiState) {
            if (state.platformAnnouncementUiModel != null) {
                dndContainer.setVisible(false)
            } else {
                dndViewModel.rePostDndUiState()
            }
            platformAnnouncementCardView
                .setVisible(state.platformAnnouncementUiModel != null)
        } else if (state is BannerUiState.DndUiState) {
            dndContainer
                .setVisible(
                    state.dnd?.dndEnabled == true &&
                        !platformAnnouncementCardView.getVisible()
                )
        }
    }

    /**
     * Picks the detail screen for the type; translate is passed unchanged to the news and update
     * intents. Types without a case, such as PRIVATE, only log a warning.
     */
    private fun handleMessageClicked(
        messageEid: String,
        messageType: MessageModel.Type,
        scrollToComments: Boolean = false,
        translate: Boolean? = false
    ) {
        when (messageType) {
            MessageModel.Type.EVENT -> {
                startActivityForResult(
                    EventDetailActivity.getIntent(requireContext(), networkEid, messageEid, scrollToComments),
                    5)
            }
            MessageModel.Type.UPDATE, MessageModel.Type.APP_UPDATE ->
                navigateToUpdate(messageEid, scrollToComments, translate)
            MessageModel.Type.NEWS -> {
                startActivityForResult(
                    NewsDetailActivity.getIntent(requireContext(), networkEid, messageEid, scrollToComments, translate),
                    6)
            }
            MessageModel.Type.POLL -> {
                startActivityForResult(
                    PollDetailActivity.getIntent(requireContext(), networkEid, messageEid, scrollToComments),
                    7)
            }
            else -> Logger.reportWarning(TAG, "not implemented: $messageType")
        }
    }

    private fun navigateToUpdate(messageEid: String, scrollToComments: Boolean = false, translate: Boolean? = false) {
        startActivityForResult(
            UpdateDetailActivity.getIntent(requireContext(), networkEid, messageEid, scrollToComments, translate),
            2)
    }

    /**
     * Only the five tile types open the options sheet, always with the remove-translation option
     * hidden; the fragment is set as listener so applyMessageAction receives the choice.
     */
    private fun handleMessageOptions(message: Message) {
        when (message.type) {
            MessageModel.Type.EVENT,
            MessageModel.Type.UPDATE,
            MessageModel.Type.APP_UPDATE,
            MessageModel.Type.NEWS,
            MessageModel.Type.POLL -> {
                val optionsFragment = MessageOptionsFragment.newInstance(
                    message.eid,
                    message.type.type,
                    networkEid,
                    itemsToHide = listOf(OptionType.REMOVE_TRANSLATION)
                )
                optionsFragment.setListener(this)

                // Showing through parentFragmentManager needs the fragment to be attached, so a
                // click arriving after detach is ignored.
                if (isAdded) {
                    optionsFragment.show(
                        parentFragmentManager,
                        MessageOptionsFragment.TAG
                    )
                }
            }
            else -> Logger.reportWarning(TAG, "not implemented: ${message.type}")
        }
    }

    private fun handleAttachmentClick(attachment: AttachmentUiModel) {
        when (attachment) {
            is AttachmentUiModel.Image -> {
                startActivity(FullscreenImageActivity.getStartIntent(requireContext(), attachment.url, attachment.name))
            }
            is AttachmentUiModel.File -> {
                // Downloads only when the permission check returns true; otherwise this call
                // starts nothing.
                if (PermissionUtil.ensureStoragePermission(requireActivity())) {
                    viewModel.downloadFile(networkEid, attachment)
                }
            }
            is AttachmentUiModel.Video -> {
                // Video passes the HLS source as well as the plain URL and name.
                startActivity(VideoActivity.getStartIntent(activity, attachment.hls, attachment.url, attachment.name))
            }
            is AttachmentUiModel.Url -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url)))
            }
        }
    }

    /**
     * Builds two parallel lists in attachment order, so index i in urls and names refers to the
     * same image and imagePosition indexes into both; with three images, position 1 refers to the
     * second.
     */
    private fun navigateToSliderScreen(slider: AttachmentUiModel.Slider, imagePosition: Int) {
        val urls = ArrayList<String>()

        slider.attachments.forEach { image ->
            urls.add(image.url)
        }

        val names = ArrayList<String>()

        slider.attachments.forEach { image ->
            names.add(image.name)
        }

        startActivity(FullscreenImageActivity.getStartIntent(requireContext(), imagePosition, urls, names))
    }

    private fun navigateToRecipientsScreen(messageEid: String) {
        startActivity(RecipientListActivity.getStartIntent(requireContext(), networkEid, messageEid))
    }

    private fun navigateToUserScreen(userEid: String) {
        startActivity(UserActivity.getStartIntent(requireContext(), networkEid, userEid))
    }

    private fun navigateToGroupScreen(groupEid: String) {
        startActivity(GroupActivity.getStartIntent(requireContext(), networkEid, groupEid))
    }

    private fun navigateToAppScreen(url: String) {
    }

    private fun navigateToLikersScreen(messageEid: String) {
        requireContext().startActivity(UserListActivity.getLikersIntent(requireContext(), messageEid))
    }

    /**
     * The fragment registers as listener so the dialog can report success to
     * onEventReminderSetSuccess.
     */
    private fun navigateToReminderSettingsDialog(messageEid: String) {
        val eventReminderSettingsDialogFragment =
            EventReminderSettingsDialogFragment.newInstance(networkEid, messageEid)
        eventReminderSettingsDialogFragment.listener = this
        eventReminderSettingsDialogFragment.show(requireFragmentManager(), EventReminderSettingsDialogFragment.TAG)
    }

    /**
     * Only polls and updates can be edited from here; other types do nothing.
     */
    private fun navigateToEditActivity(messageType: MessageModel.Type, messageEid: String) {
        if (messageType == MessageModel.Type.POLL) {
            navigateToEditPoll(messageEid)
        } else if (messageType == MessageModel.Type.UPDATE) {
            navigateToEditMessage(messageEid)
        }
    }

    /**
     * PRIVATE opens a chat with the recipient instead of a compose screen; other unlisted types
     * only log a warning.
     */
    private fun navigateToComposeActivity(messageType: MessageModel.Type, recipientEid: String, isSingleRecipient: Boolean) {
        when (messageType) {
            MessageModel.Type.UPDATE -> navigateToComposeUpdateActivity(recipientEid, isSingleRecipient)
            MessageModel.Type.NEWS -> navigateToComposeNewsActivity(recipientEid, isSingleRecipient)
            MessageModel.Type.POLL -> navigateToComposePollActivity(recipientEid, isSingleRecipient)
            MessageModel.Type.PRIVATE -> navigateToConversationActivity(recipientEid)
            else -> Logger.reportWarning(TAG, "not implemented: $messageType")
        }
    }

    private fun navigateToConversationActivity(userEid: String) {
        startActivity(InboxActivity.getStartChatIntent(requireContext(), userEid))
    }

    /**
     * Compose screens use COMPOSE_MESSAGE_REQUEST_CODE so onActivityResult can scroll to the new
     * message after a successful post.
     */
    private fun navigateToComposeNewsActivity(recipientEid: String, isSingleRecipient: Boolean) {
        startActivityForResult(
            ComposeNewsActivity.newNewsIntent(requireContext(), networkEid, recipientEid, isSingleRecipient),
            COMPOSE_MESSAGE_REQUEST_CODE
        )
    }

    /**
     * Update and poll intents receive the negation of isSingleRecipient, while the news intent
     * receives it unchanged.
     */
    private fun navigateToComposeUpdateActivity(recipientEid: String, isSingleRecipient: Boolean) {
        startActivityForResult(
            ComposeMessageActivity.newUpdateIntent(requireContext(), networkEid, recipientEid, !isSingleRecipient),
            COMPOSE_MESSAGE_REQUEST_CODE
        )
    }

    private fun navigateToComposePollActivity(recipientEid: String, isSingleRecipient: Boolean) {
        startActivityForResult(
            ComposePollActivity.newPollIntent(requireContext(), networkEid, recipientEid, !isSingleRecipient),
            COMPOSE_MESSAGE_REQUEST_CODE
        )
    }

    private fun navigateToEditMessage(messageEid: String) {
        startActivity(ComposeMessageActivity.editUpdateIntent(requireContext(), networkEid, messageEid))
    }

    private fun navigateToEditPoll(messageEid: String) {
        startActivity(ComposePollActivity.editPollIntent(requireContext(), networkEid, messageEid))
    }

    /**
     * Requires the view to still exist, since requireNotNull throws otherwise; the snackbar action
     * opens the network's default reminder settings.
     */
    override fun onEventReminderSetSuccess(message: String) {
        Snackbar.make(requireNotNull(view), message, Snackbar.LENGTH_LONG).setAction(
            R.string.EVENT_REMINDER_DEFAULT_SETTINGS
        ) {
            startActivity(DefaultEventReminderSettingsActivity.newIntent(requireContext(), networkEid))
        }.setActionTextColor(
            requireContext().getColorCompat(R.color.event_reminder_snackbar_action_color)
        ).show()
    }

    /**
     * Host activities implement this to receive membership tile clicks forwarded by the
     * GroupMembershipDelegate callback.
     */
    interface PinnedMessageListener {
        fun onPinnedMessageClicked(model: GroupMembershipTileUiModel)
    }
}
