/*
 * Drives TimelineViewModel's message, poll and event actions and the options and reminder sheets,
 * checking after each step both the backend's JSON and the message in the local database. Setup
 * starts the backend and signs in. It then takes the database handler from an injected
 * MessageOptionsFragment, stores the signed-in user, and creates the view model from a fresh
 * Dagger graph, recording every state it emits. Actions finish asynchronously, so each step waits
 * on the stored message, the server JSON or a state event. Failing endpoints set with
 * backend.override show that refused actions leave stored data unchanged.
 */
package com.vallelix.viewmodel

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import backend.BackendStandIn
import backend.message
import backend.str
import com.google.gson.JsonObject
import com.vallelix.resumedOwner
import com.vallelix.VallelixApplication
import com.vallelix.dagger.DaggerAppComponent
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.signIn
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.EventTileUiModel
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.util.DateTimeProvider
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.ui.fragments.settings.eventreminders.eventremindersettings.EventReminderSettingsDialogFragment
import com.vallelix.usecase.OptionType
import com.vallelix.viewmodel.timeline.TimelineState
import com.vallelix.viewmodel.timeline.TimelineViewModel
import com.vallelix.settle
import com.vallelix.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/** The message, poll and event actions of the timeline, run against the backend stand-in, and their sheets. */
@RunWith(RobolectricTestRunner::class)
class MessageActionsTest {
    private val backend = BackendStandIn()
    private val owner = resumedOwner()
    /**
     * Every emitted state in order; one-time events in them are read with get(this).
     */
    private val states = mutableListOf<TimelineState>()
    private lateinit var viewModel: TimelineViewModel
    private lateinit var db: IDBHandler

    @Before
    fun signIn() {
        backend.start()
        val login = signIn("anna", "secret1")
        // Sign-in is complete once the login screen is finishing.
        waitFor { login.isFinishing }
        // The app's injector fills a MessageOptionsFragment's dbHandler; the fragment is never
        // shown and only supplies its IDBHandler.
        db = MessageOptionsFragment().also {
            (RuntimeEnvironment.getApplication() as VallelixApplication).androidInjector().inject(it)
        }.dbHandler
        // the signed-in user's profile, which pinning records as the pinner
        db.replaceUser(UserResponse(eid = "u1", fullName = "Anna de Vries"), true)
        // The view model comes from a new DaggerAppComponent built for the application, not from a
        // screen.
        val factory = DaggerAppComponent.factory().create(RuntimeEnvironment.getApplication()).viewModelFactory()
        viewModel = factory.create(TimelineViewModel::class.java).also { vm -> vm.observeUiState(owner) { states += it } }
    }

    @After
    fun stop() = backend.shutdown()

    /** The stored event's tile as the timeline shows it. */
    private fun eventTile(eid: String) = TimelineUiMessageMappers(RuntimeEnvironment.getApplication(), DateTimeProvider())
        .mapToTileUiModel(EventModel.fromLegacyMessage(db.getMessage(eid)!!), FeatureToggleModel()) as EventTileUiModel

    private fun server(eid: String): JsonObject = backend.message(eid)!!
    /**
     * A missing array and a missing user both give false, since null == true is false.
     */
    private fun JsonObject.has(list: String, user: String) = getAsJsonArray(list)?.any { it.asString == user } == true

    @Test
    fun messageActionsChangeTheServerAndTheStoredMessage() {
        viewModel.changeLike("n1", "m1", false)
        // changeLike with false unlikes; the stored flag is awaited before the server's likers are
        // checked.
        waitFor { db.getMessage("m1")?.endUserMetadata?.isLiked == false }
        assertFalse(server("m1").has("likers", "u1"))

        // Two days ahead with nanoseconds dropped, so the stored pin time can equal it exactly.
        val until = LocalDateTime.now().plusDays(2).withNano(0)
        viewModel.pin("n1", "m1", until, MessageModel.Type.UPDATE)
        waitFor { server("m1").get("pinned")?.asBoolean == true }
        // The stored time carries a zone, so it is shifted to the system zone and made local
        // before comparing.
        assertEquals(until, db.getMessage("m1")!!.pinned!!.time!!.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime())
        assertNotNull(server("m1").get("pinnedUntil").asString)

        viewModel.changeCommentable("n1", "m5", false)
        waitFor { db.getMessage("m5")?.isCommentable == false }
        assertFalse(server("m5").get("commentable").asBoolean)

        viewModel.changeLocked("n1", "m5", MessageModel.Type.UPDATE, true)
        waitFor { server("m5").get("locked")?.asBoolean == true }
        // The stored message is checked only after the server shows the lock.
        assertTrue(db.getMessage("m5")!!.isLocked)

        viewModel.changeSubscribed("n1", "m5", true)
        waitFor { server("m5").has("subscribers", "u1") }
        assertTrue(db.getMessage("m5")!!.endUserMetadata.isSubscribed)

        viewModel.report("n1", "m1")
        waitFor { server("m1").has("reporters", "u1") }
        // Reporting ends with a snackbar event in one of the recorded states.
        waitFor { states.any { it.showSnackbar.get(this) != null } }

        viewModel.delete("n1", "m5", MessageModel.Type.UPDATE)
        waitFor { db.getMessage("m5") == null }
        // The local copy is gone, while the server keeps m5 marked as deleted by its author.
        assertEquals("author", server("m5").str("deletedBy"))
    }

    @Test
    fun pollVoteUnvoteAndEnd() {
        viewModel.vote("n1", "m3", "a2")
        waitFor { db.getMessage("m3")?.endUserMetadata?.hasVoted() == true }
        // The second answer of m3 on the server must list u1 among its voters.
        assertTrue(server("m3").getAsJsonArray("answers")[1].asJsonObject.has("voters", "u1"))
        // A vote also emits an animateVotedPoll event.
        waitFor { states.any { it.animateVotedPoll.get(this) != null } }

        viewModel.retractVote("n1", "m3")
        waitFor { db.getMessage("m3")?.endUserMetadata?.hasVoted() == false }
        assertFalse(server("m3").getAsJsonArray("answers")[1].asJsonObject.has("voters", "u1"))

        viewModel.endPoll("n1", "m3")
        waitFor { db.getMessage("m3")?.isEnded == true }
        assertTrue(server("m3").get("ended").asBoolean)
    }

    @Test
    fun eventCancelReinstateAndRsvp() {
        viewModel.cancelEvent("n1", "m4")
        waitFor { db.getMessage("m4")?.event?.isCanceled == true }
        assertTrue(server("m4").getAsJsonObject("event").get("canceled").asBoolean)

        viewModel.reinstateEvent("n1", "m4")
        waitFor { !server("m4").getAsJsonObject("event").get("canceled").asBoolean }
        waitFor { db.getMessage("m4")?.event?.isCanceled == false }
        // the reinstated event is fetched again and stored: an RSVP before that lands would be overwritten
        settle()

        // The tile is built from the stored message after settle(), so it reflects the reinstated
        // event.
        viewModel.changeEventStatus("n1", eventTile("m4"), HasEventModel.EventResponse.MAYBE)
        waitFor { db.getMessage("m4")?.endUserMetadata?.rsvp == "maybe" }
        assertEquals("maybe", server("m4").getAsJsonObject("rsvps").get("u1").asString)
        // After this single RSVP, the stored responder count for maybe is 1.
        assertEquals(1, db.getMessage("m4")!!.event!!.responderCounts["maybe"])
    }

    @Test
    fun actingOnADeletedMessageShowsTheError() {
        // m1 is removed from the backend's messages, so the like targets a message the server no
        // longer has.
        backend.state.getAsJsonArray("messages").remove(server("m1"))
        viewModel.changeLike("n1", "m1", false)
        // The failure shows up as an error event in the latest state.
        waitFor { states.lastOrNull()?.error?.get(this) != null }
    }

    @Test
    fun optionsSheetOffersWhatThePermissionsAllowAndHandsBackTheChoice() {
        // liking stores the messages the sheets read (a newer like drops an unfinished one)
        viewModel.changeLike("n1", "m3", true)
        waitFor { db.getMessage("m3") != null }
        viewModel.changeLike("n1", "m1", true)
        waitFor { db.getMessage("m1") != null }

        val chosen = mutableListOf<MessageOptionsFragment.ActionsListener.ActionData>()
        // Each sheet gets a new activity of its own; executePendingTransactions shows the sheet at
        // once so its view can be read, and every choice is added to chosen.
        fun sheet(eid: String, type: String, hide: List<OptionType> = emptyList()): MessageOptionsFragment {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            return MessageOptionsFragment.newInstance(eid, type, "n1", hide).also {
                it.setListener(object : MessageOptionsFragment.ActionsListener {
                    override fun applyMessageAction(actionData: MessageOptionsFragment.ActionsListener.ActionData) {
                        chosen += actionData
                    }
                })
                it.show(activity.supportFragmentManager, MessageOptionsFragment.TAG)
                activity.supportFragmentManager.executePendingTransactions()
            }
        }
        // Lists the option rows in display order, each identified by the OptionType in its tag.
        fun MessageOptionsFragment.options() = requireView().findViewById<android.view.ViewGroup>(
            nl.vallelix.facilicom.R.id.messageOptionsList
        ).let { list -> (0 until list.childCount).map { list.getChildAt(it).tag as OptionType } }

        // someone else's update: subscribe and report only
        assertEquals(listOf(OptionType.TRANSLATE, OptionType.NOTIFICATIONS_ON, OptionType.REPORT), sheet("m1", "update").options())

        // one's own poll: everything the author may do, translation hidden by the caller
        val own = sheet("m3", "poll", listOf(OptionType.TRANSLATE))
        assertEquals(
            listOf(OptionType.EDIT, OptionType.NOTIFICATIONS_ON, OptionType.NOT_COMMENTABLE, OptionType.LOCK, OptionType.PIN,
                OptionType.END_POLL, OptionType.DELETE),
            own.options()
        )
        // Tapping the PIN row and then the pin button must yield exactly one ActionData for m3,
        // with null as its last field.
        own.requireView().findViewWithTag<TextView>(OptionType.PIN).performClick()
        own.requireView().findViewById<android.view.View>(nl.vallelix.facilicom.R.id.messageOptionsPinButton).performClick()
        assertEquals(MessageOptionsFragment.ActionsListener.ActionData(OptionType.PIN, "m3", "poll", null), chosen.single())
        // Once the choice is made, the sheet is no longer showing.
        assertFalse(own.isAdded && own.dialog?.isShowing == true)
    }

    @Test
    fun reminderDialogSetsTheEventsReminders() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val messages = mutableListOf<String>()
        val dialog = EventReminderSettingsDialogFragment.newInstance("n1", "m4")
        dialog.listener = object : EventReminderSettingsDialogFragment.Listener {
            override fun onEventReminderSetSuccess(message: String) { messages += message }
        }
        dialog.show(activity.supportFragmentManager, EventReminderSettingsDialogFragment.TAG)
        activity.supportFragmentManager.executePendingTransactions()
        // The fragment's dialog is an AlertDialog whose list holds the reminder choices.
        val alert = dialog.dialog as AlertDialog
        alert.listView.performItemClick(alert.listView.getChildAt(1), 1, 1) // 1 hours before
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { messages.isNotEmpty() }
        assertEquals("Reminder set", messages.single())
        // The server keeps the reminder as 60 minutes under u1, and the stored message holds the
        // same.
        assertEquals(listOf(60), server("m4").getAsJsonObject("reminders").getAsJsonArray("u1").map { it.asInt })
        assertEquals(listOf(60), db.getMessage("m4")!!.endUserMetadata.reminders.map { it.minutesBefore })
        // The dialog is closed after the save.
        assertNull(dialog.dialog?.takeIf { it.isShowing })
    }

    @Test
    fun refusedLockSubscribeAndReinstateLeaveTheStoredMessagesAsTheyWere() {
        // These three endpoints now answer 500, so lock, subscribe and reinstate fail while other
        // calls still work.
        backend.override("POST", "networks/{n}/messages/{m}/lock") { error(500, "X") }
        backend.override("POST", "networks/{n}/messages/{m}/subscribe") { error(500, "X") }
        backend.override("POST", "networks/{n}/events/{m}/reinstate") { error(500, "X") }
        fun errorShown() = waitFor { states.lastOrNull()?.error?.get(this) != null }
        // A like first stores m5 locally, so there is a stored message to check.
        viewModel.changeLike("n1", "m5", true)
        waitFor { db.getMessage("m5") != null }

        viewModel.changeLocked("n1", "m5", MessageModel.Type.UPDATE, true)
        errorShown()
        // The refused lock leaves the stored flag false.
        assertFalse(db.getMessage("m5")!!.isLocked)

        viewModel.changeSubscribed("n1", "m5", true)
        errorShown()
        assertFalse(db.getMessage("m5")!!.endUserMetadata.isSubscribed)

        viewModel.cancelEvent("n1", "m4")
        // Cancel is not overridden and succeeds, which gives reinstate a canceled event to fail
        // on.
        waitFor { db.getMessage("m4")?.event?.isCanceled == true }
        viewModel.reinstateEvent("n1", "m4")
        errorShown()
        // After the refused reinstate, the stored event is still canceled.
        assertTrue(db.getMessage("m4")!!.event!!.isCanceled)
    }
}
