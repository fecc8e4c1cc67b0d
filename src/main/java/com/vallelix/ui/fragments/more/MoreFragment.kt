/*
 * Builds the "More" screen from several Rx streams that onViewCreated starts and onDestroyView
 * clears together through one CompositeDisposable. The active user and network fill the header and
 * may open the tracking-consent sheet, the user's eid drives the avatar's presence, the network's
 * eid fetches and then observes the custom menu, and the announcement check decides whether a
 * "what's new" entry leads the menu. The menu stream and the announcement stream each store their
 * result in a field and then call fillMenu, which rebuilds the whole menu from both fields, so the
 * two streams may emit in either order. Menu taps go to open or markAnnouncementsRead.
 */
package com.vallelix.ui.fragments.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.GlideApp
import com.vallelix.api.webservice.AnnouncementsService
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.MenuItemEntryType
import com.vallelix.module.data.model.domain.MenuItemModel
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.storage.repository.FeatureAnnouncementRepository
import com.vallelix.storage.repository.PresenceDndRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.menu.MenuRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.activities.settings.notification.NotificationSettingsActivity
import com.vallelix.ui.activities.tasks.TasksActivity
import com.vallelix.ui.fragments.settings.dnd.DndViewModel
import com.vallelix.ui.navigation.toIntent
import com.vallelix.ui.navigation.toNavigateTo
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.ui.view.InformationBottomSheetDialog
import com.vallelix.ui.view.InformationBottomSheetDialogInteractions
import com.vallelix.usecase.AcceptConsentForTrackingUseCase
import com.vallelix.usecase.CheckIsAnnouncementAvailableUseCase
import com.vallelix.usecase.FeatureAnnouncementAvailability
import com.vallelix.usecase.FetchAndStoreMenuUseCase
import com.vallelix.util.FeatureToggle
import com.vallelix.util.combineLatestWithPair
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.databinding.FragmentMoreBinding
import nl.vallelix.vallelix.databinding.LayoutBadgeBinding
import javax.inject.Inject

/**
 * The "More" screen: the signed-in user (avatar with presence, name, job, network, do-not-disturb check box and the
 * settings button), the network's custom menu and, when the network has one, its "what's new" announcement. Asks for
 * tracking consent when the network tracks users and the user has not answered yet.
 */
class MoreFragment : Fragment() {

    /**
     * Set by AndroidSupportInjection in onAttach, before super.onAttach, so they are ready before
     * any view callback reads them.
     */
    @Inject lateinit var viewModelsFactory: ViewModelProvider.Factory
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var networkRepositoryRx: NetworkRepositoryRx
    @Inject lateinit var presenceDndRepository: PresenceDndRepository
    @Inject lateinit var fetchAndStoreMenuUseCase: FetchAndStoreMenuUseCase
    @Inject lateinit var menuRepository: MenuRepository
    @Inject lateinit var checkIsAnnouncementAvailableUseCase: CheckIsAnnouncementAvailableUseCase
    @Inject lateinit var featureAnnouncementRepository: FeatureAnnouncementRepository
    @Inject lateinit var announcementsService: AnnouncementsService
    @Inject lateinit var acceptConsentForTrackingUseCase: AcceptConsentForTrackingUseCase

    /**
     * Assigned in onCreateView, so it may only be read from onCreateView onwards.
     */
    private lateinit var binding: FragmentMoreBinding
    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance that other fragments
     * of the activity get.
     */
    private lateinit var dndViewModel: DndViewModel
    /**
     * Holds every subscription the screen makes. onDestroyView only clears it, so it can take new
     * subscriptions if the view is created again.
     */
    private val disposables = CompositeDisposable()
    /**
     * The last menu from menuRepository; together with announcementAvailable it is the whole input
     * of fillMenu.
     */
    private var menuItems: List<MenuItemModel> = emptyList()
    private var announcementAvailable = false
    /**
     * The active network's eid, as last set by showUserAndNetwork; the settings button,
     * markAnnouncementsRead and open all read it at tap time.
     */
    private var networkEid = ""
    /**
     * A field of the fragment rather than of its view, so the consent sheet opens at most once for
     * each fragment instance, however often the user and network emit.
     */
    private var consentAsked = false

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the fields are filled before the fragment's
        // view callbacks can run.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentMoreBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dndViewModel = ViewModelProvider(requireActivity(), viewModelsFactory).get(DndViewModel::class.java)
        dndViewModel.observeUiState(viewLifecycleOwner) { state ->
            if (state is BannerUiState.DndUiState) {
                val checkBox = binding.moreMenuHeader.dndStatusCheckBox
                // The listener is taken off while isChecked is set and put back afterwards, so
                // showing the stored status does not call setDndStatus and write the same value
                // back.
                checkBox.setOnCheckedChangeListener(null)
                // A state without dnd shows the box unchecked.
                checkBox.isChecked = state.dnd?.dndEnabled == true
                checkBox.setOnCheckedChangeListener { _, checked ->
                    dndViewModel.setDndStatus(checked, DateFormat.is24HourFormat(requireContext()))
                }
            }
        }
        binding.moreMenuHeader.settingsButton.setOnClickListener {
            startActivity(NotificationSettingsActivity.getStartIntent(requireContext(), networkEid))
        }
        showShimmer(true)

        // filterSome drops the empty values, so every stream built on this one sees only a
        // signed-in user. The two subscriptions below each subscribe to it on their own.
        val user = userRepository.observeActiveUser().filterSome()
        // combineLatestWithPair emits once both sources have emitted, then again on each change of
        // either. Errors go to an empty handler, which ends the stream without any message.
        disposables.add(combineLatestWithPair(user, networkRepositoryRx.observeActiveNetwork())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (user, network) -> showUserAndNetwork(user, network) }, {}))
        // distinctUntilChanged restarts the presence stream only when the user's eid changes, and
        // switchMap drops the previous user's stream.
        disposables.add(user.map { it.eid }.distinctUntilChanged()
            .switchMap { presenceDndRepository.observePresenceDndByUserEid(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (status, dnd) -> binding.moreMenuHeader.avatarView.updatePresenceState(status, dnd) }, {}))
        // For each new network eid, fetchAndStoreMenuUseCase.execute is called first, then
        // switchMap observes that network's stored menu and drops the previous network's menu
        // stream.
        disposables.add(networkRepositoryRx.observeActiveNetwork().map { it.eid }.distinctUntilChanged()
            .doOnNext { fetchAndStoreMenuUseCase.execute(it) }
            .switchMap { menuRepository.observeMenu(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                menuItems = items
                // An empty menu keeps the skeleton shimmering, so a network with no stored entries
                // yet shows the skeleton until its items arrive.
                showShimmer(items.isEmpty())
                fillMenu()
            }, {}))
        // The entry shows only for an Enabled toggle whose value is AVAILABLE; any other toggle,
        // disabled or enabled with another value, hides it on the next fillMenu.
        disposables.add(checkIsAnnouncementAvailableUseCase.execute()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ toggle ->
                announcementAvailable = toggle is FeatureToggle.Enabled && toggle.value == FeatureAnnouncementAvailability.AVAILABLE
                fillMenu()
            }, {}))
    }

    override fun onDestroyView() {
        // The view's subscriptions end with the view, while the fragment and its fields live on.
        disposables.clear()
        super.onDestroyView()
    }

    private fun showShimmer(loading: Boolean) {
        // Visibility and the animation are switched together, so a hidden skeleton does not keep
        // animating.
        binding.shimmerSkeletonLayout.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) binding.shimmerSkeletonLayout.startShimmer() else binding.shimmerSkeletonLayout.stopShimmer()
    }

    private fun showUserAndNetwork(user: UserModel, network: NetworkResponse) {
        // Updated on every emission of the pair, so later taps use the network now shown.
        networkEid = network.eid
        with(binding.moreMenuHeader) {
            userNameLabel.text = user.name.fullName
            jobDescriptionLabel.text = user.jobTitle
            networkNameLabel.text = network.name
            GlideApp.with(avatarView).load(user.avatarUrl).circleCrop().into(avatarView.avatarImage)
        }
        // The sheet opens only when the network tracks users, the user has not answered, this
        // fragment has not asked yet, and no sheet with this tag is already in
        // childFragmentManager. The last check covers a sheet that is restored with a new fragment
        // instance, whose consentAsked starts false.
        if (network.features?.trackingUsersEnabled == true && user.trackingConsent == UserModel.TrackingConsent.UNKNOWN &&
            !consentAsked && childFragmentManager.findFragmentByTag(InformationBottomSheetDialog.TAG) == null) {
            // Set before the sheet is shown, so a new emission of the user or network during the
            // request cannot open a second sheet.
            consentAsked = true
            askForTrackingConsent(network.eid)
        }
    }

    private fun askForTrackingConsent(networkEid: String) {
        val dialog = InformationBottomSheetDialog.newInstance(
            title = getString(R.string.MORE_TRACKING_CONSENT_TITLE),
            description = getString(R.string.MORE_TRACKING_CONSENT_DESCRIPTION),
            positiveButtonText = getString(R.string.MORE_TRACKING_CONSENT_ACCEPT),
            negativeButtonText = getString(R.string.MORE_TRACKING_CONSENT_DECLINE)
        )
        dialog.positiveButtonListener = { answerTrackingConsent(it, networkEid, true) }
        dialog.negativeButtonListener = { answerTrackingConsent(it, networkEid, false) }
        dialog.show(childFragmentManager, InformationBottomSheetDialog.TAG)
    }

    private fun answerTrackingConsent(interactions: InformationBottomSheetDialogInteractions, networkEid: String, isAccept: Boolean) {
        // The buttons stay disabled while the answer is being sent, so a second tap does not send
        // it twice. Success dismisses the sheet; failure enables the buttons again so the user can
        // retry.
        interactions.disableButtons()
        disposables.add(acceptConsentForTrackingUseCase.execute(networkEid, isAccept)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ interactions.dismissDialog() }, { interactions.enableButtons() }))
    }

    /** The "what's new" entry first while an announcement is unread, then the custom menu in its order. */
    private fun fillMenu() {
        val menu = binding.navigationView.menu
        // Clearing first makes each call rebuild the menu from the current fields rather than add
        // to the old entries.
        menu.clear()
        if (announcementAvailable) {
            // The Menu.NONE order (0) puts this entry before the custom entries, whose orders
            // start at 1. WHATS_NEW_ID keeps its id apart from theirs, which are their indexes.
            menu.add(Menu.NONE, WHATS_NEW_ID, Menu.NONE, R.string.MORE_WHATS_NEW).apply {
                actionView = LayoutBadgeBinding.inflate(layoutInflater).root
                // Returning true tells the menu that the click was handled.
                setOnMenuItemClickListener { markAnnouncementsRead(); true }
            }
        }
        // Each entry's id is its index and its order is index + 1. Three items get ids 0, 1, 2 and
        // orders 1, 2, 3.
        menuItems.forEachIndexed { index, item ->
            menu.add(Menu.NONE, index, index + 1, item.title).setOnMenuItemClickListener { open(item); true }
        }
    }

    private fun markAnnouncementsRead() {
        // A local copy, so the whole chain uses the eid from the moment of the tap, even if the
        // field changes while the requests run.
        val networkEid = networkEid
        // Loads up to ANNOUNCEMENTS_LIMIT announcements from offset 0, saves them, and marks each
        // as read. Only when every step completes is the most recent announcement replaced with an
        // empty list. Errors are dropped.
        disposables.add(announcementsService.getAnnouncements(networkEid, ANNOUNCEMENTS_LIMIT, 0, "")
            .map { it.embedded?.announcements.orEmpty() }
            .flatMapCompletable { announcements ->
                featureAnnouncementRepository.saveAnnouncements(networkEid, announcements)
                // The inner flatMapCompletable completes once every markAsRead call completes. A
                // single failure fails the whole chain and skips the final save.
                Observable.fromIterable(announcements)
                    .flatMapCompletable { announcementsService.markAsRead(networkEid, it.eid) }
            }
            .subscribe({ featureAnnouncementRepository.saveMostRecentAnnouncement(emptyList()) }, {}))
    }

    /** Internal destinations and the tasks feature open their screen in the app; every other entry opens its address. */
    private fun open(item: MenuItemModel) {
        // Resolution order: an InternalDestination opens TasksActivity for TasksList, or else the
        // intent its urlType maps to. A Feature with entry type TASKS opens TasksActivity.
        // Anything else opens item.uri with ACTION_VIEW. An InternalDestination whose urlType maps
        // to null fails the Feature check too, so it falls through to ACTION_VIEW with its own
        // uri.
        val context = requireContext()
        val intent = (item as? MenuItemModel.InternalDestination)?.let {
            when (val type = it.urlType) {
                is UrlType.TasksList -> TasksActivity.getIntent(context, networkEid)
                else -> type.toNavigateTo()?.toIntent(context, networkEid)
            }
        } ?: (item as? MenuItemModel.Feature)?.takeIf { it.entryType == MenuItemEntryType.TASKS }
            ?.let { TasksActivity.getIntent(context, networkEid) }
            ?: Intent(Intent.ACTION_VIEW, Uri.parse(item.uri.toString()))
        startActivity(intent)
    }

    companion object {
        /**
         * The id of the "what's new" entry, kept apart from the index ids of the custom entries.
         */
        const val WHATS_NEW_ID = 1000
        /**
         * The page size of the single announcements request made by markAnnouncementsRead.
         */
        private const val ANNOUNCEMENTS_LIMIT = 50
    }
}
