/*
 * Lets the user pick users from a searchable, paged list and returns the chosen eids. Screen
 * events are posted to the view model as SelectUsersActions: subscribe, load the next page, or
 * toggle a selection. Each emitted SelectUsersState is cached in state, fills the adapter and
 * reports its error. The scroll listener and the done button read that cached state, so they act
 * on the latest render. Every change of the trimmed search text restarts the search: a new
 * subscription first, then its first page.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.controller.adapter.delegates.UserAdapterDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.viewmodel.selectusers.SelectUsersAction
import com.vallelix.viewmodel.selectusers.SelectUsersState
import com.vallelix.viewmodel.selectusers.SelectUsersViewModel
import dagger.android.AndroidInjection
import nl.vallelix.vallelix.R
import javax.inject.Inject

/**
 * Picks users of the network, searchable, leaving out the signed-in user and those in `FILTERED_EIDS`; "done"
 * returns the chosen eids under `SELECTED_USERS_EIDS`.
 */
class SelectUsersActivity : AppCompatActivity() {

    companion object {
        /**
         * Public so callers can read the result under this key.
         */
        const val SELECTED_USERS_EIDS = "SELECTED_USERS_EIDS"
        private const val NETWORK_EID = "NETWORK_EID"
        private const val FILTERED_EIDS = "FILTERED_EIDS"
        private const val TITLE = "TITLE"
        private const val SUBTITLE = "SUBTITLE"

        /**
         * The filtered eids are copied into an ArrayList so they can travel as a string-array-list
         * extra.
         */
        fun newIntent(context: Context, networkEid: String, filtered: List<String>, title: String, subtitle: String): Intent =
            Intent(context, SelectUsersActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putStringArrayListExtra(FILTERED_EIDS, ArrayList(filtered))
                .putExtra(TITLE, title)
                .putExtra(SUBTITLE, subtitle)
    }

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    private lateinit var viewModel: SelectUsersViewModel
    private val adapter = UserListAdapter()
    /**
     * The latest rendered state; until the first emission, the defaults decide hasMore and
     * isLoading.
     */
    private var state = SelectUsersState()
    /**
     * Holds the trimmed query of the running search; next-page requests reuse it.
     */
    private var search = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_users)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = intent.getStringExtra(TITLE)
        toolbar.subtitle = intent.getStringExtra(SUBTITLE)
        val networkEid = intent.getStringExtra(NETWORK_EID)!!
        // A missing filter list becomes an empty one.
        val filtered = intent.getStringArrayListExtra(FILTERED_EIDS).orEmpty()

        // A tap asks for the opposite of the user's current selection.
        adapter.addDelegate(UserAdapterDelegate(UserListAdapter.ItemType.USERS, { user ->
            viewModel.postAction(SelectUsersAction.ToggleSelection(user.eid, !user.isSelected))
        }))
        val list = findViewById<RecyclerView>(R.id.usersRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Near the end of the list, the next page of the same search.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // The next page is requested only while more exist and none is loading, and once
                // one of the last three rows is visible; for example, with 20 items this happens
                // from position 17 on.
                if (state.hasMore && !state.isLoading && last >= adapter.itemCount - 3) {
                    viewModel.postAction(SelectUsersAction.LoadNextPage(networkEid, search))
                }
            }
        })

        viewModel = ViewModelProvider(this, viewModelsFactory)[SelectUsersViewModel::class.java]
        viewModel.observeUiState(this) { render(it) }
        // Only on first creation; after recreation the retained view model already holds the
        // search.
        if (savedInstanceState == null) startSearch(networkEid, filtered)
        findViewById<EditText>(R.id.searchEditText).doAfterTextChanged {
            // The text is compared after trimming, so adding a trailing space does not restart the
            // search.
            if (it.toString().trim() != search) {
                search = it.toString().trim()
                startSearch(networkEid, filtered)
            }
        }
    }

    private fun startSearch(networkEid: String, filtered: List<String>) {
        // The subscription is posted before the first page request, in that order.
        viewModel.postAction(SelectUsersAction.SubscribeToData(networkEid, search, filtered))
        viewModel.postAction(SelectUsersAction.LoadNextPage(networkEid, search))
    }

    private fun render(state: SelectUsersState) {
        // Cached before anything else, so the scroll listener and done button see this render.
        this.state = state
        adapter.setItems(state.users)
        state.error.get(state)?.let { ErrorHandler.handleError(this, it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_select_users, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        R.id.done -> {
            // Returns a copy of the selected eids; leaving through home sets no result.
            setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(SELECTED_USERS_EIDS, ArrayList(state.selectedEids)))
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
