/*
 * Checks the task screens after signing in through the main screen. One test reaches the task list
 * from the More screen's menu item titled "Tasks", completes the first task and checks the backend
 * record, then switches tab. The other creates a personal task, checks its author, recipient and
 * status on the backend, and expects it in a newly opened task list. Rows are read from the
 * laid-out children of the tasks list, so each read is wrapped in a wait.
 */
package com.vallelix.ui.activities.tasks

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.task
import backend.tasks
import backend.objects
import backend.str
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.vallelix.openMainScreen
import com.vallelix.ui.activities.MoreActivity
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TasksScreenTest {
    /**
     * Started in `start`, shut down in `stop`.
     */
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
        // The main screen stores the network data the task screens rely on.
        openMainScreen("anna", "secret1")
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Only laid-out rows are returned, which is why the screens are made visible.
     */
    private fun TasksActivity.rows(): List<View> =
        findViewById<RecyclerView>(R.id.tasksRecyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun TasksActivity.titles() = rows().map { it.findViewById<TextView>(R.id.titleTextView).text.toString() }

    @Test
    fun theMoreMenuOpensTheTasksAndCompletingOneReachesTheServer() {
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().visible().get()
        val menu = more.findViewById<NavigationView>(R.id.navigationView).menu
        // The menu is filled in later, so the test waits for an item titled "Tasks" and then fires
        // that item's id.
        waitFor { (0 until menu.size()).any { menu.getItem(it).title == "Tasks" } }
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Tasks" }.itemId, 0)
        // The menu action only records an intent; the task screen is built from it here.
        val tasks = Robolectric.buildActivity(TasksActivity::class.java, shadowOf(more).nextStartedActivity).setup().visible().get()
        // The first tab lists two tasks in this order, and the first was assigned by another user.
        waitFor { tasks.titles() == listOf("Send the sales report", "Water the plants") }
        assertEquals("From Bram Jansen", tasks.rows()[0].findViewById<TextView>(R.id.assignmentTextView).text.toString())

        tasks.rows()[0].findViewById<View>(R.id.completedCheckBox).performClick()
        // Ticking the box completes the task on the backend and records the current user, u1, as
        // the one who completed it.
        waitFor { backend.task("t1")!!.str("status") == "completed" }
        assertEquals("u1", backend.task("t1")!!.str("completedBy"))

        // The tab at index 1 lists a different set, here a single task.
        tasks.findViewById<TabLayout>(R.id.tasksTabLayout).getTabAt(1)!!.select()
        waitFor { tasks.titles() == listOf("Book the meeting room") }
    }

    @Test
    fun creatingAPersonalTaskAddsItToMyTasks() {
        val create = Robolectric.buildActivity(TaskCreateActivity::class.java,
            TaskCreateActivity.getIntent(RuntimeEnvironment.getApplication(), "n1")).setup().visible().get()
        // Choosing a personal task hides recipient selection, as the task goes to the author.
        create.findViewById<View>(R.id.personalTaskContainer).performClick()
        waitFor { create.findViewById<EditText>(R.id.taskTitleEditText) != null }
        assertEquals(View.GONE, create.findViewById<View>(R.id.recipientSelectionContainer).visibility)
        create.findViewById<EditText>(R.id.taskTitleEditText).setText("Order coffee")
        // Clicking menu item id 1 sends the task; the screen finishes once the backend has it.
        shadowOf(create).clickMenuItem(1)
        waitFor { create.isFinishing }
        // `single` fails unless exactly one task has this title.
        val task = backend.tasks().objects().single { it.str("title") == "Order coffee" }
        // A personal task has the same user as author and recipient and starts as ongoing.
        assertEquals(listOf("u1", "u1", "ongoing"), listOf("author", "recipient", "status").map { task.str(it) })

        val tasks = Robolectric.buildActivity(TasksActivity::class.java,
            TasksActivity.getIntent(RuntimeEnvironment.getApplication(), "n1")).setup().visible().get()
        // A new task list must include the created task.
        waitFor { "Order coffee" in tasks.titles() }
    }
}
