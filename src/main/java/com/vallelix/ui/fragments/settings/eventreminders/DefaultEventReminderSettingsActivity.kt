/*
 * Shows one check box for each stored default reminder of the network named in the intent, and
 * writes the ticked subset back on every change. defaultReminders and label are also used by the
 * event reminder dialog, so both screens share the same choices and wording.
 */
package com.vallelix.ui.fragments.settings.eventreminders

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.module.data.model.api.response.EventReminderResponse
import com.vallelix.storage.repository.DefaultEventRemindersRepository
import dagger.android.AndroidInjection
import nl.vallelix.facilicom.R
import javax.inject.Inject

/** The network's default event reminders: which of the reminder choices a new reminder starts with. */
class DefaultEventReminderSettingsActivity : AppCompatActivity() {

    @Inject
    lateinit var defaultEventRemindersRepository: DefaultEventRemindersRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        title = getString(R.string.EVENT_REMINDER_DEFAULT_SETTINGS)
        val networkEid = intent.getStringExtra(NETWORK_EID)!!
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Blocks the calling thread until the repository's first emission, seeding the choices
        // first when nothing is stored.
        val reminders = defaultReminders(defaultEventRemindersRepository, networkEid)
        val boxes = reminders.map { reminder ->
            CheckBox(this).apply {
                text = label(context, reminder.minutesBefore)
                isChecked = reminder.selected
                list.addView(this)
            }
        }
        // The listeners are added only after every box exists, so boxes[i] lines up with
        // reminders[i]. Each change saves the reminders whose boxes are ticked: ticking 15 and
        // 1440 saves those two.
        boxes.forEach { box ->
            box.setOnCheckedChangeListener { _, _ ->
                defaultEventRemindersRepository.update(networkEid, reminders.filterIndexed { i, _ -> boxes[i].isChecked })
            }
        }
        setContentView(ScrollView(this).apply { addView(list) })
    }

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"

        /** The reminder choices a network starts with, none selected: 15 minutes, 1 hour and 1 day before. */
        private val CHOICES = listOf(15, 60, 24 * 60)

        @JvmStatic
        fun newIntent(context: Context, networkEid: String): Intent =
            Intent(context, DefaultEventReminderSettingsActivity::class.java).putExtra(NETWORK_EID, networkEid)

        /** The network's stored reminder choices, first stored from [CHOICES]. */
        fun defaultReminders(repository: DefaultEventRemindersRepository, networkEid: String): List<EventReminderResponse> {
            // A stored, non-empty list is returned as it is. An empty one is replaced by CHOICES,
            // all unselected, which are saved so the next call finds them.
            repository.observe(networkEid).blockingFirst().takeIf { it.isNotEmpty() }?.let { return it }
            return CHOICES.map { EventReminderResponse(it, false) }.also { repository.save(networkEid, it) }
        }

        /**
         * Picks the largest whole unit: 1440 gives 1 day, 120 gives 2 hours and 90 gives 90
         * minutes. 0 is divisible by 1440, so it gives 0 days.
         */
        fun label(context: Context, minutesBefore: Int): String = when {
            minutesBefore % (24 * 60) == 0 -> context.getString(R.string.EVENT_REMINDER_DAYS_BEFORE, minutesBefore / (24 * 60))
            minutesBefore % 60 == 0 -> context.getString(R.string.EVENT_REMINDER_HOURS_BEFORE, minutesBefore / 60)
            else -> context.getString(R.string.EVENT_REMINDER_MINUTES_BEFORE, minutesBefore)
        }
    }
}
