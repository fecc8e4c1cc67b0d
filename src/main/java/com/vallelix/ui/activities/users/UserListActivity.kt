/*
 * Lists the users who like one message. onCreate inflates a simple list into the target container
 * and wires swipe-to-refresh to loadLikers. loadLikers takes the network from shared storage,
 * fetches up to PAGE_SIZE likers, maps them to UserUiModel and shows the empty layout when the
 * list is empty. Each load disposes the previous one, and onDestroy disposes the last.
 */
package com.vallelix.ui.activities.users

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vallelix.api.webservice.UserService
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.controller.adapter.delegates.UserAdapterDelegate
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.error.ErrorHandler
import com.vallelix.ui.models.UserUiModel
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import nl.vallelix.facilicom.R
import javax.inject.Inject

/** The users who like a message in the active network; an empty state when nobody does. */
class UserListActivity : AppCompatActivity() {

    companion object {
        private const val MESSAGE_EID = "MESSAGE_EID"
        /**
         * The largest number of likers one load asks for.
         */
        private const val PAGE_SIZE = 100

        @JvmStatic
        fun getLikersIntent(context: Context, messageEid: String): Intent =
            Intent(context, UserListActivity::class.java)
                .putExtra(MESSAGE_EID, messageEid)
    }

    @Inject lateinit var userService: UserService
    @Inject lateinit var sharedStorageUtils: SharedStorageUtils
    @Inject @field:IoScheduler lateinit var ioScheduler: Scheduler
    @Inject @field:UiScheduler lateinit var uiScheduler: Scheduler

    private val adapter = UserListAdapter().apply { addDelegate(UserAdapterDelegate(UserListAdapter.ItemType.USERS)) }
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.TARGET_LIKERS_TITLE)
        // Inflating with the container as root attaches the list layout, so its recyclerView,
        // refreshLayout and emptyLayout can then be found from the activity.
        layoutInflater.inflate(R.layout.fragment_simple_list, findViewById<ViewGroup>(R.id.targetContainer))
        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { loadLikers() }
        loadLikers()
    }

    private fun loadLikers() {
        // Without an active network the method returns before the spinner or any request.
        val networkEid = sharedStorageUtils.networkEid ?: return
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        loading?.dispose()
        loading = userService.getMessageLikers(networkEid, intent.getStringExtra(MESSAGE_EID)!!, 0, PAGE_SIZE)
            .map { response ->
                response.embedded?.users.orEmpty().map {
                    // A missing full name becomes an empty string.
                    UserUiModel(it.eid, it.fullName.orEmpty(), it.avatarThumbnailUrl, it.jobTitle, it.isExternal)
                }
            }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .doFinally { findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false }
            .subscribe({ likers ->
                adapter.setItems(likers)
                findViewById<View>(R.id.emptyLayout).visibility = if (likers.isEmpty()) View.VISIBLE else View.GONE
            }, { ErrorHandler.handleError(this, it) })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }
}
