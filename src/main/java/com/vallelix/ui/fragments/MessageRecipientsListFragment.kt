/*
 * Shows a paged, pull-to-refresh list of the recipients of one message, and opens a user or group
 * screen when one is tapped. onViewCreated injects dependencies, wires the list, the refresh
 * gesture and a scroll listener, then gets the view model, subscribes to its state and asks for
 * the first page. Every state emission goes through handleRecipientsState. It copies the loading
 * and last-page flags into fields that the scroll listener reads to decide when to ask for more,
 * diffs the items into the adapter, and toggles the progress, empty and error views.
 */
package com.vallelix.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.RecipientItemDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.models.RecipientItemUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.argument
import com.vallelix.util.NetworkColorUtils
import com.vallelix.viewmodel.recipients.MessageRecipientsListState
import com.vallelix.viewmodel.recipients.MessageRecipientsListViewModel
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import nl.vallelix.vallelix.R

class MessageRecipientsListFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(networkEid: String, messageEid: String) =
            MessageRecipientsListFragment().apply {
                // Both ids are stored through the argument() delegate, so they must be set here
                // before the fragment reads them in onViewCreated.
                this.networkEid = networkEid
                this.messageEid = messageEid
            }
    }

    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var stringProvider: StringProvider

    private var networkEid: String by argument()
    private var messageEid: String by argument()

    private lateinit var adapter: DelegatableAdapter
    /**
     * Shared between state handling and the scroll listener; the listener sets it to true itself
     * so that further scroll events cannot fire a second loadMore before the next state arrives.
     */
    private var isLoading = false
    private var hasMore = true
    private lateinit var viewModel: MessageRecipientsListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(nl.vallelix.facilicom.R.layout.fragment_simple_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection must come before the factory is used below; the refresh lambda reads viewModel
        // only when the user pulls, by which time it has been assigned.
        AndroidSupportInjection.inject(this)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            viewModel.loadRecipients(networkEid, messageEid)
        }

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            layoutManager
        adapter = setupAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        setupLoadMoreListener(layoutManager)

        NetworkColorUtils.setDefaultProgressBarColor(requireView().findViewById<ProgressBar>(R.id.horizontalProgressBar))

        viewModel = ViewModelProvider(this, viewModelsFactory).get(
            MessageRecipientsListViewModel::class.java
        )

        // Subscribing before initRecipients means the first state produced by the initial load
        // reaches handleRecipientsState.
        viewModel.observeUiState(this) { state -> handleRecipientsState(state) }
        viewModel.initRecipients(networkEid, messageEid)
    }

    private fun handleRecipientsState(state: MessageRecipientsListState?) =
        state?.let {
            isLoading = state.isLoading
            // Once the view model reports the last page, the scroll listener stops requesting
            // more.
            hasMore = !state.isLastPage

            requireView().findViewById<View>(R.id.horizontalProgressBar).setVisible(state.isLoading)
            // The spinner can only be switched off here, never on: it keeps spinning while a
            // pull-to-refresh load runs and stops as soon as a state arrives with loading
            // finished.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing =
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing && state.isLoading

            // The old adapter list and the new one are diffed, so only changed rows are rebound.
            adapter.setItemsWithDiffs(
                state.items,
                CommonDiffUtilCallback(adapter.items, state.items)
            )

            val isEmpty = state.items.isEmpty()
            requireView().findViewById<View>(R.id.recyclerView).setVisible(!isEmpty)
            // The empty placeholder is held back while loading, so it does not flash before the
            // first page arrives.
            requireView().findViewById<View>(R.id.emptyLayout).setVisible(isEmpty && !state.isLoading)

            state.error.get(state)?.let {
                ErrorHandler.handleError(requireActivity(), it)
            }
        }

    private fun setupAdapter(): DelegatableAdapter {
        val adapter = DelegatableAdapter()
        adapter.addDelegate(RecipientItemDelegate { onRecipientClicked(it) })
        return adapter
    }

    private fun setupLoadMoreListener(layoutManager: LinearLayoutManager) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isLoading && hasMore) {
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // Prefetches when the last visible row is within five of the end: with 20
                    // items, any last visible position of 15 or more calls loadMore with offset
                    // 20, the current item count.
                    if (lastVisibleItem >= adapter.items.size - 5) {
                        isLoading = true
                        viewModel.loadMore(networkEid, messageEid, adapter.items.size)
                    }
                }
            }
        })
    }

    private fun onRecipientClicked(recipientItem: RecipientItemUiModel) {
        // Both targets receive the network id with the recipient's eid; the user screen is started
        // through the context and the group screen through the fragment.
        when (recipientItem.type) {
            RecipientModel.Type.USER -> {
                requireContext().startActivity(
                    UserActivity.getStartIntent(requireContext(), networkEid, recipientItem.eid))
            }
            RecipientModel.Type.GROUP ->
                startActivity(GroupActivity.getStartIntent(requireContext(), networkEid, recipientItem.eid))
        }
    }
}
