/*
 * Shows the edit-history entries of one message in one network as a divided list, loaded through
 * an injected view model. onCreate reads both ids from the launching intent, connects the list to
 * a delegate adapter, subscribes to the view model's state and only then starts the first load;
 * the retry button repeats that same load. Each state that arrives switches the loading, error and
 * list views and replaces the adapter's items. Start this screen through getIntent so that both
 * extras exist.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.EditHistoryItemDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.ui.state.UiStateRender
import com.vallelix.util.NetworkColorUtils
import com.vallelix.viewmodel.edithistory.EditHistoryState
import com.vallelix.viewmodel.edithistory.EditHistoryViewModel

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_edit_history.*

import nl.vallelix.facilicom.R

class EditHistoryActivity : AppCompatActivity(), UiStateRender<EditHistoryState>, Observer<EditHistoryState> {

    private val adapter = DelegatableAdapter().also { it.addDelegate(EditHistoryItemDelegate()) }

    private lateinit var networkEid: String

    private lateinit var messageEid: String

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: EditHistoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills viewModelFactory, which the view model lookup below needs.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_history)
        initToolbar()
        NetworkColorUtils.setDefaultProgressBarColor(horizontalProgressBar)
        // Both extras are required: if either is missing, the !! throws a NullPointerException and
        // the screen crashes.
        networkEid = intent.getStringExtra("NETWORK_EID")!!
        messageEid = intent.getStringExtra("MESSAGE_EID")!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        viewModel = ViewModelProvider(this, viewModelFactory).get(EditHistoryViewModel::class.java)
        // Registers this activity as the state observer before the first load is triggered.
        viewModel.observeUiState(this, this)
        viewModel.loadData(networkEid, messageEid)
        // Retry reuses the ids read at creation, so it repeats exactly the first request.
        retryButton.setOnClickListener { viewModel.loadData(networkEid, messageEid) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.NAVIGATION_UPDATE_TITLE)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar)
    }

    override fun onChanged(state: EditHistoryState?) {
        if (state == null) return

        loadingLayout.setVisible(state.isLoading)
        errorLayout.setVisible(state.isError)
        // The list shows only when nothing is loading, there is no error and at least one item
        // exists; a finished load with zero items leaves the loading, error and list views all
        // hidden.
        recyclerView.setVisible(!state.isError && !state.isLoading && !state.items.isEmpty())

        // Items are replaced on every state, even while the list is hidden.
        adapter.setItems(state.items)

        state.error[state]?.let {
            ErrorHandler.handleError(this, it)
        }
    }

    companion object {

        /**
         * Writes the two extra keys that onCreate reads back, so a launch through this method
         * never hits the null check.
         */
        @JvmStatic
        fun getIntent(context: Context, networkId: String, messageEid: String): Intent =
                Intent(context, EditHistoryActivity::class.java)
                        .putExtra("NETWORK_EID", networkId)
                        .putExtra("MESSAGE_EID", messageEid)
    }
}
