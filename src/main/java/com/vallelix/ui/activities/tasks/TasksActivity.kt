/*
 * Lists tasks in a RecyclerView drawn by TaskDelegate, with the tab choosing between own tasks and
 * tasks given to others. loadTasks fetches for the active user and maps each message to a
 * TaskItemUiModel. onResume loads and subscribes to completion events in taskUpdates, which
 * onPause clears. Ticking a task runs updateTaskStatus, which changes the status on the server and
 * reloads either way. loading holds the current fetch, so each new load cancels the previous one.
 */
package com.vallelix.ui.activities.tasks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.TaskService
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.TaskDelegate
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.websocket.TaskPayload
import com.vallelix.storage.repository.UserRepository
import com.vallelix.ui.models.TaskUiModel.TaskItemUiModel
import com.vallelix.usecase.ListenForTaskUpdatesUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.usecase.kvi.Events
import com.vallelix.util.NetworkColorUtils
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.vallelix.facilicom.R
import javax.inject.Inject

/**
 * The tasks screen: the signed-in user's tasks (to tick off as completed or back to ongoing) and, on the second tab,
 * the tasks they gave others. "New task" opens the task creation. While shown, a task completed elsewhere reloads the
 * list.
 */
class TasksActivity : AppCompatActivity() {

    @Inject lateinit var taskService: TaskService
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var analytics: AnalyticsWrapper
    @Inject lateinit var listenForTaskUpdatesUseCase: ListenForTaskUpdatesUseCase

    /**
     * TaskDelegate reports ticks to updateTaskStatus with the task eid and the new completed
     * state.
     */
    private val adapter = DelegatableAdapter().also { it.addDelegate(TaskDelegate(::updateTaskStatus)) }
    /**
     * Status changes live until onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Event subscriptions live only from onResume to onPause.
     */
    private val taskUpdates = CompositeDisposable()
    private var loading: Disposable? = null
    private lateinit var networkEid: String
    private lateinit var tabs: TabLayout

    /**
     * Position 0 is the first tab added in onCreate, "my tasks"; reordering the addTab calls would
     * swap the meaning.
     */
    private val isMyTasks get() = tabs.selectedTabPosition == 0

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)
        networkEid = intent.getStringExtra(NETWORK_EID)!!
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.TASKS_TITLE)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar)
        findViewById<RecyclerView>(R.id.tasksRecyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        tabs = findViewById(R.id.tasksTabLayout)
        tabs.addTab(tabs.newTab().setText(R.string.TASKS_MY_TASKS))
        tabs.addTab(tabs.newTab().setText(R.string.TASKS_OTHER_TASKS))
        // The tabs are added before this listener, so the automatic selection of the first tab
        // fires no load; onResume does the first one.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                logEvent(if (isMyTasks) Events.TASK_MANAGEMENT_TAB_MY_TASKS else Events.TASK_MANAGEMENT_TAB_OTHER_TASKS)
                loadTasks()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads and subscribes again; clearing in onPause keeps subscriptions from
        // piling up.
        loadTasks()
        listenForCompletedTasks()
    }

    override fun onPause() {
        // clear keeps the composite usable, so the next onResume can add to it.
        taskUpdates.clear()
        super.onPause()
    }

    override fun onDestroy() {
        loading?.dispose()
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, NEW_TASK_ID, Menu.NONE, R.string.TASKS_NEW).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> { finish(); true }
        NEW_TASK_ID -> { startActivity(TaskCreateActivity.getIntent(this, networkEid)); true }
        else -> super.onOptionsItemSelected(item)
    }

    /** My tasks are those assigned to me; others' tasks are those I gave to anyone but myself. A new load replaces one under way. */
    private fun loadTasks() {
        // The tab is read now, so the request and the mapping use the tab that was selected when
        // the load started.
        val myTasks = isMyTasks
        loading?.dispose()
        // Waits for the first active user; if that stream completes without one, the error is
        // swallowed below.
        loading = userRepository.observeActiveUser().filterSome().firstOrError()
            .flatMap { me ->
                val tasks = if (myTasks) taskService.getMyTasks(networkEid, me.eid, EMBED, AUTHOR_PROPERTIES)
                    else taskService.getOtherTasks(networkEid, me.eid, me.eid, EMBED, AUTHOR_PROPERTIES)
                tasks.map { response -> response.messages.map { it.toUiModel(me.eid, myTasks) } }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.items = it }, {})
    }

    /** The account's task events are those of the signed-in user's eid. */
    private fun listenForCompletedTasks() {
        // Each completion event, and each item from init, reloads the whole list for the current
        // tab.
        taskUpdates.add(userRepository.observeActiveUser().filterSome().firstOrError()
            .flatMapObservable { me ->
                listenForTaskUpdatesUseCase.observe(me.eid, TaskPayload.Event.COMPLETED)
                    .mergeWith(listenForTaskUpdatesUseCase.init(me.eid))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadTasks() }, {}))
    }

    /** Only the user's own tasks can be ticked off; the label tells who gave it, or who it was given to. */
    private fun MessageResponse.toUiModel(me: String, myTasks: Boolean): TaskItemUiModel {
        val author = embedded?.author
        // The assignee's full name is used, with the recipient's name as fallback.
        val assignee = embedded?.assignee?.fullName ?: embedded?.recipient?.name
        return TaskItemUiModel(
            eid = eid,
            title = title.orEmpty(),
            isAllowedToChangeStatus = myTasks,
            assignmentLabel = when {
                !myTasks -> assignee?.let { getString(R.string.TASK_ASSIGNED_TO, it) }
                author != null && author.eid != me -> getString(R.string.TASK_FROM, author.fullName)
                else -> null
            },
            completedByLabel = embedded?.completedBy?.fullName?.takeIf { status == COMPLETED }
                ?.let { getString(R.string.TASK_COMPLETED_BY, it) },
            isCompleted = status == COMPLETED,
            hasAttachments = !embedded?.attachments.isNullOrEmpty(),
        )
    }

    /**
     * Logs the tick, then changes the status on the server; either outcome reloads, so the
     * checkbox always ends up showing the server's state.
     */
    private fun updateTaskStatus(eid: String, isCompleted: Boolean) {
        logEvent(if (isCompleted) Events.TASK_MANAGEMENT_TASK_CHECKED else Events.TASK_MANAGEMENT_TASK_UNCHECKED)
        val change = if (isCompleted) taskService.markCompleted(networkEid, eid) else taskService.markOngoing(networkEid, eid)
        disposables.add(change.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadTasks() }, { loadTasks() }))
    }

    private fun logEvent(name: String) = analytics.logEvent(Event.SimpleEvent(name, null))

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val NEW_TASK_ID = 1
        private const val COMPLETED = "completed"
        // EMBED and AUTHOR_PROPERTIES are passed to both task queries.
        private const val EMBED = "author,recipient,assignee,completed_by,attachments"
        private const val AUTHOR_PROPERTIES = "eid,fullName,avatarThumbnailUrl"

        fun getIntent(context: Context, networkEid: String): Intent =
            Intent(context, TasksActivity::class.java).putExtra(NETWORK_EID, networkEid)
    }
}
