/*
 * A fragment that shows a paged, searchable list of groups for one network, with the kind of list
 * chosen by a collection type passed as a fragment argument. onViewCreated injects dependencies,
 * fills in the empty state, sets up pull-to-refresh and the list with a load-more scroll listener,
 * and then gets GroupsListViewModel and starts the first load. Each GroupsListState the view model
 * emits is drawn by handleGroupsState. Search terms come from an activity-scoped SearchViewModel
 * and go through a 400 ms debouncer before a fresh filtered load; the query is kept so that later
 * pages use it too. Tapping a row opens a group or organization screen, and tapping its membership
 * control joins or leaves the group, sometimes after a confirmation dialog.
 */
package com.vallelix.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.GroupItemDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.makeSnackbar
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.GroupsCollectionType
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.activities.OrganizationActivity
import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.ui.models.MembershipType
import com.vallelix.ui.state.UiState
import com.vallelix.ui.state.search.SearchUiState
import com.vallelix.ui.view.Debouncer
import com.vallelix.usecase.StringProvider
import com.vallelix.util.LoadMoreListener
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.SpannableStringFormatter
import com.vallelix.util.argument
import com.vallelix.util.argumentOrDefault
import com.vallelix.util.argumentOrNull
import com.vallelix.viewmodel.groups.GroupsListState
import com.vallelix.viewmodel.groups.GroupsListViewModel
import com.vallelix.viewmodel.search.SearchViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.vallelix.R

class GroupsListFragment : Fragment() {

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var stringProvider: StringProvider

    /**
     * These values are read through argument delegates and set by the companion factories before
     * the fragment is shown; parentEid may stay null, and isAdmin is false unless a factory sets
     * it.
     */
    private var networkEid: String by argument()
    private var groupsType: GroupsCollectionType by argument()
    private var parentEid: String? by argumentOrNull()
    private var isAdmin: Boolean by argumentOrDefault(false)

    private lateinit var adapter: DelegatableAdapter
    private lateinit var loadMoreListener: LoadMoreListener
    private lateinit var viewModel: GroupsListViewModel

    /**
     * Holds the collection type of the last row received, or null before the first state. Paging
     * requests and the business-unit click check use it in place of groupsType.
     */
    private var lastLoadedCollectionType: GroupsCollectionType? = null
    /**
     * The debouncer fires onActivated only after 400 ms with no newer term. It turns a null query
     * into an empty string and stores it, so that loadMore, which runs later, asks for pages of
     * the same search.
     */
    private val searchDebouncer =
        object : Debouncer<String>(400L) {
            override fun onActivated(query: String?) {
                searchQuery = query.orEmpty()
                viewModel.loadGroups(
                    networkEid = networkEid,
                    parentEid = parentEid,
                    collectionType = groupsType,
                    isAdmin = isAdmin,
                    query = searchQuery,
                )
            }
        }
    /**
     * An empty string means no filter is active; a cleared search resets it to this value.
     */
    private var searchQuery: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_simple_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must run before the empty-state setup, because getEmptyMessage reads the
        // lateinit stringProvider.
        AndroidSupportInjection.inject(this)

        // setup empty state
        requireView().findViewById<TextView>(R.id.group_empty_title_text)
            .text = getEmptyTitle(groupsType)
        requireView().findViewById<TextView>(R.id.group_empty_more_text).text = getEmptyMessage(groupsType)
        requireView().findViewById<ImageView>(R.id.group_empty_icon).setImageResource(getEmptyIcon(groupsType))

        // Pull-to-refresh is turned off for search results. Other lists reload with the network,
        // parent, type and admin flag only.
        if (groupsType == GroupsCollectionType.SEARCH) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener {
                    viewModel.loadGroups(networkEid, parentEid, groupsType, isAdmin)
                }
        }

        // setup list
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter = setupAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The offset for the next page is the number of rows the adapter already holds. For
        // example, with 20 rows loaded, loadMore is called with 20. Before any row arrives, the
        // type falls back to groupsType.
        loadMoreListener =
            LoadMoreListener(adapter) {
                viewModel.loadMore(networkEid, parentEid, lastLoadedCollectionType ?: groupsType, adapter.items.size, isAdmin, searchQuery)
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(loadMoreListener)
        NetworkColorUtils.setDefaultProgressBarColor(requireView().findViewById(R.id.horizontalProgressBar))

        // setup view model
        viewModel = ViewModelProvider(this, viewModelsFactory)[GroupsListViewModel::class.java]
        viewModel.observeUiState(viewLifecycleOwner, ::handleGroupsState)

        // start loading groups
        viewModel.initGroups(networkEid, parentEid, groupsType, isAdmin)

        // observe SearchView
        val searchViewModel = ViewModelProvider(requireActivity(), viewModelsFactory)[SearchViewModel::class.java]
        searchViewModel.observeUiState(viewLifecycleOwner, ::handleSearchState)
    }

    /**
     * A cleared search skips the debouncer and reloads at once without a query, while typed terms
     * are debounced.
     */
    private fun handleSearchState(state: UiState?) {
        if (state !is SearchUiState) return
        if (state == SearchUiState.ClearedSearch) {
            searchQuery = ""
            viewModel.loadGroups(networkEid, parentEid, groupsType, isAdmin)
        } else if (state is SearchUiState.Search) {
            searchDebouncer.debounce(state.searchTerm)
        }
    }

    private fun handleGroupsState(state: GroupsListState?) {
        if (state == null) return
        // The type is taken from the last row, so the next page continues from the type the list
        // ended on. An empty list falls back to groupsType.
        lastLoadedCollectionType = state.items.lastOrNull()?.collectionType ?: groupsType
        loadMoreListener.hasMore = !state.isLastPage
        loadMoreListener.isLoading = state.isLoading

        requireView().findViewById<View>(R.id.horizontalProgressBar).setVisible(state.isLoading)

        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // This line can only switch the refresh spinner off, never on: it stays on only while a
        // user-started refresh is still loading.
        refreshLayout.isRefreshing = refreshLayout.isRefreshing && state.isLoading

        // The diff callback compares the adapter's current rows with the new ones, so only the
        // rows that changed are redrawn.
        adapter.setItemsWithDiffs(
            state.items,
            CommonDiffUtilCallback(
                oldList = adapter.items,
                newList = state.items,
            ),
        )

        // The snackbar value is read with get(state). A null result shows no message; each
        // snackbar type maps to its own text.
        val snackbarStringId =
            when (state.showSnackbar.get(state)) {
                null -> null
                GroupsListState.SnackbarType.REQUEST_SENT -> R.string.GROUP_SEARCH_MEMBERSHIP_REQUEST_SUBMITTED_HUD
                GroupsListState.SnackbarType.JOINED -> R.string.GROUP_SEARCH_MEMBERSHIP_REQUEST_JOINED_HUD
                GroupsListState.SnackbarType.LEFT -> R.string.GROUP_SEARCH_MEMBERSHIP_REQUEST_LEFT_HUD
            }
        snackbarStringId?.let {
            requireActivity().makeSnackbar(it, Snackbar.LENGTH_SHORT).show()
        }

        // The empty layout appears only when there are no rows and nothing is loading. So during a
        // first load only the progress bar is visible.
        requireView().findViewById<View>(R.id.recyclerView).setVisible(state.items.isNotEmpty())
        requireView().findViewById<View>(R.id.emptyLayout)
            .setVisible(state.items.isEmpty() && !state.isLoading)

        state.error.get(state)?.let { error ->
            ErrorHandler.handleError(requireActivity(), error)
        }
    }

    private fun setupAdapter(): DelegatableAdapter {
        val adapter = DelegatableAdapter()
        adapter.addDelegate(
            GroupItemDelegate(
                groupClickListener = ::onGroupClicked,
                groupMembershipClickListener = ::onGroupMembershipClicked,
            ),
        )
        return adapter
    }

    private fun onGroupClicked(group: GroupItemUiModel) {
        // A business-unit list with more than one row opens OrganizationActivity. A single
        // business unit, like any other list, opens GroupActivity directly.
        if (lastLoadedCollectionType == GroupsCollectionType.MY_BUSINESS_UNITS && adapter.items.size > 1) {
            val intent = OrganizationActivity.getStartIntent(this.context, networkEid, group)
            requireContext().startActivity(intent)
        } else {
            startActivity(GroupActivity.getStartIntent(requireContext(), networkEid, group.eid))
        }
    }

    /**
     * Members are asked to confirm before leaving, and groups that need a request are confirmed
     * before joining. JOIN_GROUP joins without a dialog, and any other membership type does
     * nothing.
     */
    private fun onGroupMembershipClicked(group: GroupItemUiModel) {
        when (group.membershipType) {
            MembershipType.MEMBER ->
                showConfirmationDialog(
                    group = group,
                    dialogMessage = R.string.GROUP_SEARCH_MEMBERSHIP_IS_MEMBER_ALERTVIEW_MESSAGE,
                    dialogTitle = R.string.GROUP_SEARCH_MEMBERSHIP_IS_MEMBER_ALERTVIEW_TITLE,
                    dialogPositiveActionButton = R.string.ACTION_LEAVE,
                ) { viewModel.leaveGroup(networkEid, group) }

            MembershipType.REQUEST_MEMBERSHIP ->
                showConfirmationDialog(
                    group = group,
                    dialogMessage = R.string.GROUP_SEARCH_MEMBERSHIP_PRIVATE_ALERTVIEW_MESSAGE,
                    dialogTitle = R.string.GROUP_SEARCH_MEMBERSHIP_ALERTVIEW_TITLE,
                    dialogPositiveActionButton = R.string.GROUP_SEARCH_MEMBERSHIP_ALERTVIEW_OK,
                ) { viewModel.joinGroup(networkEid, group) }

            MembershipType.JOIN_GROUP ->
                viewModel.joinGroup(networkEid, group)

            else -> {}
        }
    }

    /**
     * The listener is crossinline because it is called from inside the dialog's click lambda and
     * not directly in this function's body.
     */
    private inline fun GroupsListFragment.showConfirmationDialog(
        group: GroupItemUiModel,
        dialogMessage: Int,
        dialogTitle: Int,
        dialogPositiveActionButton: Int,
        crossinline dialogPositiveButtonListener: () -> Unit,
    ) {
        val placeholder = getString(dialogMessage)
        // group name is shown in bold inside the message
        val groupName = SpannableStringBuilder(group.name)
        // The bold span covers the whole name, from 0 to its length. Being exclusive at both ends,
        // it does not spread to text inserted next to the name.
        groupName.setSpan(StyleSpan(Typeface.BOLD), 0, group.name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The formatter puts the bold name into the localized message string, so the styling
        // survives in the dialog text.
        val dialogMessageText: SpannableString = SpannableStringFormatter().formatSpannableString(placeholder, groupName)

        // The negative button has no listener, so it only dismisses the dialog. Only the positive
        // button runs the join or leave action.
        AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
            .setTitle(dialogTitle)
            .setMessage(dialogMessageText)
            .setPositiveButton(dialogPositiveActionButton) { _, _ ->
                dialogPositiveButtonListener()
            }
            .setNegativeButton(R.string.ACTION_CANCEL, null)
            .show()
    }

    /**
     * Only the all-groups list and search have their own empty texts. Every other type, including
     * departments and business units, shows the "my groups" text.
     */
    private fun getEmptyMessage(collectionType: GroupsCollectionType): String =
        when (collectionType) {
            GroupsCollectionType.NON_ENTERPRISE_GROUPS -> stringProvider.emptyAllGroupsText
            GroupsCollectionType.SEARCH -> getString(R.string.GENERIC_SEARCH_NOTHING_FOUND)
            else -> stringProvider.emptyMyGroupsText
        }

    /**
     * Search results get their own empty title; every other list shares the generic one.
     */
    private fun getEmptyTitle(collectionType: GroupsCollectionType): String =
        when (collectionType) {
            GroupsCollectionType.SEARCH -> getString(R.string.NO_DATA_SEARCH_TITLE)
            else -> getString(R.string.NO_DATA_TITLE)
        }

    /**
     * Search results show the search icon when empty; every other list shows the people icon.
     */
    private fun getEmptyIcon(collectionType: GroupsCollectionType) =
        when (collectionType) {
            GroupsCollectionType.SEARCH -> R.drawable.empty_search
            else -> R.drawable.empty_people_icon
        }

    /**
     * Each factory sets the network and one collection type. Only ofMyLocalDepartments also sets
     * parentEid and isAdmin; all the others leave parentEid null and isAdmin false.
     */
    companion object {
        @JvmStatic
        fun ofNetwork(networkEid: String): GroupsListFragment {
            val fragment = GroupsListFragment()
            fragment.networkEid = networkEid
            fragment.groupsType = GroupsCollectionType.NON_ENTERPRISE_GROUPS
            return fragment
        }

        @JvmStatic
        fun ofMyBasicGroups(networkEid: String): GroupsListFragment {
            val fragment = GroupsListFragment()
            fragment.networkEid = networkEid
            fragment.groupsType = GroupsCollectionType.MY_NON_ENTERPRISE_GROUPS
            return fragment
        }

        @JvmStatic
        fun ofMyGroups(networkEid: String): GroupsListFragment {
            val fragment = GroupsListFragment()
            fragment.networkEid = networkEid
            fragment.groupsType = GroupsCollectionType.MY_GROUPS
            return fragment
        }

        @JvmStatic
        fun ofMyEnterpriseGroups(networkEid: String): GroupsListFragment {
            val fragment = GroupsListFragment()
            fragment.networkEid = networkEid
            fragment.groupsType = GroupsCollectionType.MY_BUSINESS_UNITS
            return fragment
        }

        @JvmStatic
        fun ofMyEnterpriseTeams(networkEid: String): GroupsListFragment {
            val fragment = GroupsListFragment()
            fragment.networkEid = networkEid
            fragment.groupsType = GroupsCollectionType.MY_DEPARTMENTS
            return fragment
        }

        /**
         * groupEid becomes parentEid, which is passed into every load, refresh and page request
         * for this list.
         */
        @JvmStatic
        fun ofMyLocalDepartments(
            networkEid: String,
            groupEid: String,
            isAdmin: Boolean,
        ): GroupsListFragment {
            val fragment = GroupsListFragment()
            fragment.networkEid = networkEid
            fragment.groupsType = GroupsCollectionType.MY_LOCAL_DEPARTMENTS
            fragment.parentEid = groupEid
            fragment.isAdmin = isAdmin
            return fragment
        }

        @JvmStatic
        fun ofSearch(networkEid: String): GroupsListFragment {
            val fragment = GroupsListFragment()
            fragment.networkEid = networkEid
            fragment.groupsType = GroupsCollectionType.SEARCH
            return fragment
        }
    }
}
