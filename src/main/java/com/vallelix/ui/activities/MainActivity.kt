/*
 * Hosts the signed-in main screen. On creation it wires the FAB to the shared
 * FragmentBridgeViewModel and starts loading the active network, and nothing goes into the
 * container until that network arrives. Once it arrives, the timeline becomes the bottom screen
 * and the toolbar menu is built, a single time. Each menu entry replaces the container's screen on
 * the back stack. The toolbar title, elevation and FAB state come from per-screen configurations
 * published through the bridge, and are reapplied whenever those configurations change or the back
 * stack changes. The extra group-list entries and the groups search are visible only while a
 * GroupsListFragment is shown.
 */
package com.vallelix.ui.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.storage.repository.network.NetworkRepository
import com.vallelix.ui.fragments.FeaturedFragment
import com.vallelix.ui.fragments.GroupsListFragment
import com.vallelix.ui.fragments.PrivacyStatementDialogFragment
import com.vallelix.ui.fragments.TimelineFragment
import com.vallelix.ui.view.ExpandableFab
import com.vallelix.ui.view.FabState
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.BridgeViewModel
import com.vallelix.viewmodel.FragmentBridgeViewModel
import com.vallelix.viewmodel.search.SearchViewModel
import dagger.android.AndroidInjection
import nl.vallelix.facilicom.R
import java.util.TimeZone
import javax.inject.Inject

/**
 * The main screen, reached after sign-in: loads and stores the active network, then hosts the network's timeline.
 * The toolbar and the FAB follow the configuration the shown screen publishes through [FragmentBridgeViewModel];
 * the toolbar's menu opens the user's groups (there the other lists of groups and the groups search), the featured links
 * and files, and the More screen.
 */
class MainActivity : AppCompatActivity(), BridgeViewModel, ActivityConfigurationReceiver {

    /**
     * Serves the network list, the network aggregate and the single network, each through success
     * and error callbacks.
     */
    @Inject
    lateinit var networkRepository: NetworkRepository

    /**
     * Keeps the chosen network's eid between launches; it is null until a first network has been
     * picked in loadNetwork.
     */
    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Stores the tracking entry taken from the loaded network's end-user metadata.
     */
    @Inject
    lateinit var trackingRepository: TrackingRepository

    private lateinit var toolbar: Toolbar
    private lateinit var fab: ExpandableFab
    /**
     * Per-screen configurations keyed by R.id.timelineScreen or R.id.featuredScreen, as published
     * through the bridge; each publication replaces the whole map, and a missing key leaves the
     * toolbar and FAB as they are.
     */
    private var configurations: Map<Int, ActivityConfiguration> = emptyMap()
    /**
     * Null until the menu is built in onNetworkLoaded, so closeGroupSearch and applyConfiguration
     * must tolerate its absence.
     */
    private var groupSearch: MenuItem? = null
    /**
     * The hidden extra group lists; empty until the menu is built, so nothing is toggled before
     * that.
     */
    private var groupLists: List<MenuItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit fields are set before anything in
        // onCreate reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.app_name)
        fab = findViewById(R.id.mainFab)
        // Obtained with the activity as owner, so fragments asking the activity for the same view
        // model share this instance.
        val bridge = ViewModelProvider(this, viewModelFactory).get(FragmentBridgeViewModel::class.java)
        // FAB selections are handed to the bridge as they are.
        fab.selectionListener = bridge::onFabClicked
        // Each publication replaces the stored map and reapplies it for whichever screen is
        // currently shown.
        bridge.observeActivityConfigurations(this) {
            configurations = it
            applyConfiguration()
        }
        // Opening or popping a screen changes the shown fragment without a new publication, so the
        // configuration is reapplied here as well.
        supportFragmentManager.addOnBackStackChangedListener { applyConfiguration() }
        // Runs on every creation, including recreation; onNetworkLoaded checks the container and
        // the menu so neither is added twice.
        loadNetwork()
    }

    /** The toolbar and the FAB follow the screen shown in the container. */
    private fun applyConfiguration() {
        // Null before the timeline is added; that case falls through to the timeline's
        // configuration below.
        val shown = supportFragmentManager.findFragmentById(R.id.mainContainer)
        (groupLists + listOfNotNull(groupSearch)).forEach { it.isVisible = shown is GroupsListFragment }
        // The groups screens use a fixed configuration rather than a published one: groups title,
        // 4dp elevation, no FAB and search enabled. The early return keeps the map from overriding
        // it.
        if (shown is GroupsListFragment) {
            update(ActivityConfiguration(getString(R.string.MAIN_MENU_GROUPS), 4f, FabState.NONE, false, isSearchEnabled = true))
            return
        }
        // Every screen other than FeaturedFragment, including an empty container, takes the
        // timeline's configuration.
        val screen = if (shown is FeaturedFragment) R.id.featuredScreen else R.id.timelineScreen
        // If no configuration for that screen has been published yet, nothing changes.
        configurations[screen]?.let(::update)
    }

    /** Shows another screen in place of the timeline; back returns to the timeline. */
    private fun open(fragment: Fragment, tag: String) {
        // Opening the groups search keeps its just-expanded field open; opening any other screen
        // collapses it first, so its query does not carry over.
        if (tag != GROUP_SEARCH) closeGroupSearch()
        // Replace plus addToBackStack means back restores the replaced screen, and the back-stack
        // listener then reapplies the configuration.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, fragment, tag)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The search field is collapsed before the pop, so leaving the search screen with back empties
     * it.
     */
    override fun onBackPressed() {
        closeGroupSearch()
        super.onBackPressed()
    }

    /** Leaving the groups search empties and closes its field, so that the list shown next is not filtered by it. */
    private fun closeGroupSearch() = (groupSearch?.actionView as SearchView?)?.onActionViewCollapsed()

    /**
     * Elevation arrives in dp and is converted to pixels by the screen density; for example, 4dp
     * at density 2.0 gives 8px.
     */
    override fun update(configuration: ActivityConfiguration) {
        toolbar.title = configuration.title
        ViewCompat.setElevation(toolbar, configuration.elevationDp * resources.displayMetrics.density)
        fab.state = configuration.fab
    }

    /** Picks the user's first network the first time, then loads and stores the network's aggregate and the network. */
    private fun loadNetwork() {
        // Null on the first run, before any network has been chosen.
        val networkEid = sharedStorageUtils.networkEid
        if (networkEid == null) {
            // Takes the first network returned. With an empty list nothing is stored and loading
            // stops there.
            networkRepository.getNetworks({ networks ->
                networks.firstOrNull()?.let {
                    sharedStorageUtils.networkEid = it.eid
                    // Calls itself once more, now with a stored eid, so it takes the other branch.
                    loadNetwork()
                }
            }, ::onError)
        } else {
            // the network's own call also hands its feature toggles on, which the timeline waits for
            networkRepository.getNetworkAggregate(networkEid, TimeZone.getDefault().id, {
                // The network is requested only after the aggregate call succeeds, and a null
                // network is ignored. Both calls report failures to onError.
                networkRepository.getNetwork(networkEid, { it?.let { network -> onNetworkLoaded(networkEid, network) } }, ::onError)
            }, ::onError)
        }
    }

    private fun onNetworkLoaded(networkEid: String, network: NetworkResponse) {
        // Callbacks can arrive after the activity has started finishing; returning here avoids
        // touching views and fragment transactions then.
        if (isFinishing || isDestroyed) return
        toolbar.subtitle = network.name
        // Any link in the tracking chain may be null, in which case null is passed on.
        trackingRepository.saveTrackingEntry(network.endUserMetaData?.trackingInfo?.mixpanel)
        // The timeline goes in only when the container is empty, so a fragment restored after
        // recreation is not doubled. It is not put on the back stack, so it stays the bottom
        // screen.
        if (supportFragmentManager.findFragmentById(R.id.mainContainer) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mainContainer, TimelineFragment(), TimelineFragment.FULL_TAG)
                .commit()
        }
        // The menu is built once per activity instance; the listeners below capture the networkEid
        // of that first build.
        if (toolbar.menu.size() == 0) {
            // Opens the user's groups; every groups list is tagged with GroupsListFragment's class
            // name.
            toolbar.menu.add(Menu.NONE, R.id.groupsScreen, Menu.NONE, R.string.MAIN_MENU_GROUPS).setOnMenuItemClickListener {
                open(GroupsListFragment.ofMyGroups(networkEid), GroupsListFragment::class.java.name)
                true
            }
            // the groups screen offers the other lists of groups too
            groupLists = listOf(
                Triple(R.id.allGroupsList, R.string.GROUPS_LIST_ALL, GroupsListFragment.Companion::ofNetwork),
                Triple(R.id.myBasicGroupsList, R.string.GROUPS_LIST_MY_BASIC, GroupsListFragment.Companion::ofMyBasicGroups),
                Triple(R.id.myBusinessUnitsList, R.string.GROUPS_LIST_MY_BUSINESS_UNITS, GroupsListFragment.Companion::ofMyEnterpriseGroups),
                Triple(R.id.myDepartmentsList, R.string.GROUPS_LIST_MY_DEPARTMENTS, GroupsListFragment.Companion::ofMyEnterpriseTeams),
            ).map { (id, title, list) ->
                toolbar.menu.add(Menu.NONE, id, Menu.NONE, title).setVisible(false).setOnMenuItemClickListener {
                    // Each extra entry builds its fragment from its factory with the network eid.
                    // The entries stay hidden until applyConfiguration shows them on a groups
                    // screen.
                    open(list(networkEid), GroupsListFragment::class.java.name)
                    true
                }
            }
            // Featured links and files replace the container like the other entries.
            toolbar.menu.add(Menu.NONE, R.id.featuredScreen, Menu.NONE, R.string.FEATURED_SCREEN_TITLE).setOnMenuItemClickListener {
                open(FeaturedFragment(), FeaturedFragment.FULL_TAG)
                true
            }
            // More starts a separate activity, so it adds no back-stack entry and changes no
            // configuration here.
            toolbar.menu.add(R.string.MORE_TITLE).setOnMenuItemClickListener {
                startActivity(MoreActivity.getStartIntent(this))
                true
            }
            // tapping the search opens the network's groups search, which searches what is typed here through the
            // activity-scoped SearchViewModel
            val searchViewModel = ViewModelProvider(this, viewModelFactory).get(SearchViewModel::class.java)
            // Always shown as an action but hidden until a groups screen appears; the returned
            // item is kept so closeGroupSearch can reach its SearchView.
            groupSearch = toolbar.menu.add(R.string.MAIN_MENU_SEARCH_GROUPS).setActionView(SearchView(this).apply {
                // Expanding the field opens the search list under GROUP_SEARCH, which open()
                // checks so the field just expanded is not collapsed again.
                setOnSearchClickListener { open(GroupsListFragment.ofSearch(networkEid), GROUP_SEARCH) }
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Submit returns false, leaving it to the SearchView's default handling;
                    // searching happens as text changes.
                    override fun onQueryTextSubmit(query: String) = false
                    override fun onQueryTextChange(newText: String): Boolean {
                        // Every change, including clearing the field to empty text, is pushed to
                        // the activity-scoped SearchViewModel.
                        searchViewModel.search(newText)
                        return true
                    }
                })
            }).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setVisible(false)
        }
        // The privacy statement is shown only when the network carries one and no dialog with its
        // tag exists, so a second load or a restored dialog does not stack another one.
        val privacyStatement = network.privacyStatement
        if (privacyStatement != null && supportFragmentManager.findFragmentByTag(PrivacyStatementDialogFragment.TAG) == null) {
            PrivacyStatementDialogFragment.getInstance(networkEid, privacyStatement)
                .show(supportFragmentManager, PrivacyStatementDialogFragment.TAG)
        }
    }

    /**
     * Failures from any of the network calls show one generic toast, unless the activity is
     * already going away.
     */
    private fun onError(throwable: Throwable) {
        if (isFinishing || isDestroyed) return
        Toast.makeText(this, R.string.GENERAL_ERROR_DESCRIPTION, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Separates the search screen from the other group lists in open().
         */
        private const val GROUP_SEARCH = "GroupsListFragment.search"
    }
}
