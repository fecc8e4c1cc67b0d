/*
 * Offers the network's default reminder choices for one event message as a multi-choice dialog,
 * and on Done sends the ticked minutes through setEventRemindersUseCase. The first ticks come from
 * the message's stored reminders, or from the defaults' selected flags when it has none. Success
 * goes to listener with a ready message text; failure shows a toast.
 */
package com.vallelix.ui.fragments.settings.eventreminders.eventremindersettings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.vallelix.dagger.UiScheduler
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DefaultEventRemindersRepository
import com.vallelix.ui.fragments.settings.eventreminders.DefaultEventReminderSettingsActivity
import com.vallelix.usecase.SetEventRemindersUseCaseRx
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.core.Scheduler
import nl.vallelix.facilicom.R
import javax.inject.Inject

/**
 * The reminders of one event: the network's reminder choices, ticked as the event's reminders stand (or, for
 * an event without any, as the network's defaults are selected). Setting them tells [listener].
 */
class EventReminderSettingsDialogFragment : DialogFragment() {

    @Inject
    lateinit var setEventRemindersUseCase: SetEventRemindersUseCaseRx

    @Inject
    lateinit var defaultEventRemindersRepository: DefaultEventRemindersRepository

    @Inject
    lateinit var dbHandler: IDBHandler

    @field:[Inject UiScheduler]
    lateinit var uiScheduler: Scheduler

    /**
     * A plain field, so it is set on the instance by its host rather than kept in the arguments.
     */
    var listener: Listener? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val networkEid = requireArguments().getString(NETWORK_EID)!!
        val messageEid = requireArguments().getString(MESSAGE_EID)!!
        val defaults = DefaultEventReminderSettingsActivity.defaultReminders(defaultEventRemindersRepository, networkEid)
        // A message that is not stored, or one without reminders, gives an empty list.
        val current = dbHandler.getMessage(messageEid)?.endUserMetadata?.reminders?.map { it.minutesBefore }.orEmpty()
        val minutes = defaults.map { it.minutesBefore }
        // With defaults 15 (selected), 60 and 1440: stored reminders [60] give [false, true,
        // false], and none stored give [true, false, false]. A stored reminder that is not among
        // the defaults has no row.
        val checked = defaults.map { if (current.isEmpty()) it.selected else it.minutesBefore in current }.toBooleanArray()
        val labels = minutes.map { DefaultEventReminderSettingsActivity.label(requireContext(), it) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.EVENT_REMIND_ME)
            .setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(R.string.ACTION_CANCEL, null)
            .setPositiveButton(R.string.ACTION_DONE) { _, _ ->
                val chosen = minutes.filterIndexed { index, _ -> checked[index] }
                // The application context and the listener are captured before the request, so the
                // callbacks, which run after the dialog has closed, do not go through the
                // fragment.
                val appContext = requireContext().applicationContext
                val listener = listener
                setEventRemindersUseCase.execute(networkEid, messageEid, chosen)
                    .observeOn(uiScheduler)
                    .subscribe(
                        { listener?.onEventReminderSetSuccess(appContext.getString(R.string.EVENT_REMINDER_SET)) },
                        { Toast.makeText(appContext, R.string.GENERAL_ERROR_DESCRIPTION, Toast.LENGTH_LONG).show() }
                    )
            }
            .create()
    }

    interface Listener {
        fun onEventReminderSetSuccess(message: String)
    }

    companion object {
        @JvmField
        val TAG: String = EventReminderSettingsDialogFragment::class.java.simpleName

        private const val NETWORK_EID = "NETWORK_EID"
        private const val MESSAGE_EID = "MESSAGE_EID"

        @JvmStatic
        fun newInstance(networkEid: String, messageEid: String) = EventReminderSettingsDialogFragment().apply {
            arguments = Bundle().apply {
                putString(NETWORK_EID, networkEid)
                putString(MESSAGE_EID, messageEid)
            }
        }
    }
}
