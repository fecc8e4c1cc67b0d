/*
 * Hosts task creation in two steps. onCreate sets up the toolbar with an up arrow and the
 * network's colours, then adds the options fragment on first creation. showForm replaces the
 * options with the form on the back stack, so back returns to the options. The up arrow acts like
 * back.
 */
package com.vallelix.ui.activities.tasks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.ui.fragments.tasks.TaskCreateFragment
import com.vallelix.ui.fragments.tasks.TaskCreateOptionsFragment
import com.vallelix.util.NetworkColorUtils
import nl.vallelix.facilicom.R

/** Task creation: first the kind of task (personal, individual group or shared group task), then the form. */
class TaskCreateActivity : AppCompatActivity() {

    /**
     * Read from the intent on every access; a launch without the extra throws here.
     */
    val networkEid: String get() = intent.getStringExtra(NETWORK_EID)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_create)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.TASKS_NEW)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, toolbar)
        if (savedInstanceState == null) {
            // Only on first creation; after recreation the fragment manager restores the options
            // or form it already held.
            supportFragmentManager.beginTransaction().add(R.id.taskCreateContainer, TaskCreateOptionsFragment()).commit()
        }
    }

    /** Called by the options: the form for the picked kind takes their place. */
    fun showForm(kind: TaskCreateFragment.Kind) {
        // Being on the back stack, the replace is undone by back, which brings the options back.
        supportFragmentManager.beginTransaction()
            .replace(R.id.taskCreateContainer, TaskCreateFragment.newInstance(kind))
            .addToBackStack(null)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) { onBackPressed(); true } else super.onOptionsItemSelected(item)

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"

        fun getIntent(context: Context, networkEid: String): Intent =
            Intent(context, TaskCreateActivity::class.java).putExtra(NETWORK_EID, networkEid)
    }
}
