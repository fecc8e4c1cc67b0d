/*
 * Each test opens the main screen, finds a message's tile in the timeline by its eid, taps it and
 * builds whichever detail activity that tap started. The tests then press buttons on the detail
 * tile and check three places: the tile's own views, the backend's JSON record of the message, and
 * sometimes the timeline's ui model, to prove the change is reflected back on the main screen.
 * Views are found again on every check through small lambdas, because the lists rebind their rows
 * as data changes. The messages used are m1 (update), m2 (news), m3 (poll) and m4 (event).
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.message
import com.google.gson.JsonObject
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.openMainScreen
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.ui.fragments.settings.eventreminders.eventremindersettings.EventReminderSettingsDialogFragment
import com.vallelix.ui.models.EventTileUiModel
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.usecase.OptionType
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The update, event, news and poll detail screens, opened from the timeline: their tile's buttons act. */
@RunWith(RobolectricTestRunner::class)
class MessageDetailScreensTest {
    /**
     * Started fresh for each test in `start`, shut down in `stop`.
     */
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * The main screen's timeline list; its adapter is a DelegatableAdapter whose items include
     * Message models.
     */
    private fun timeline(main: AppCompatActivity) = main.findViewById<RecyclerView>(R.id.recyclerView)

    /** The timeline's tile of the message, once shown. */
    private fun timelineTile(main: AppCompatActivity, eid: String): View {
        val list = timeline(main)
        // First waits for the message to be among the adapter's items; items that are not Message
        // are skipped by the safe cast.
        waitFor { (list.adapter as? DelegatableAdapter)?.items.orEmpty().any { (it as? Message)?.eid == eid } }
        val position = (list.adapter as DelegatableAdapter).items.indexOfFirst { (it as? Message)?.eid == eid }
        // A RecyclerView only creates holders for positions near the screen, so the list is
        // scrolled before a holder is looked up.
        list.scrollToPosition(position)
        // The scroll only takes effect after layout, so the holder is awaited rather than read at
        // once.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the model rather than a view, so it works even when the tile is off screen; `first`
     * throws if the message is gone.
     */
    private fun timelineItem(main: AppCompatActivity, eid: String) =
        (timeline(main).adapter as DelegatableAdapter).items.first { (it as? Message)?.eid == eid }

    /** Taps the message's tile on the timeline and opens the detail screen it starts. */
    private fun openDetail(main: AppCompatActivity, eid: String): AppCompatActivity {
        timelineTile(main, eid).performClick()
        // The tap only records an intent; Robolectric does not launch it, so the test builds the
        // activity itself.
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent)
            .setup().get()
    }

    /** The detail screen's tile, once shown. */
    private fun tile(detail: Activity): View {
        val list = detail.findViewById<RecyclerView>(R.id.messageTileRecyclerView)
        // A detail screen's list holds one child, the message's tile, once it has been bound.
        waitFor { list.childCount == 1 }
        return list.getChildAt(0)
    }

    /**
     * Returns null for a missing or hidden view, so an expected null means "not shown" rather than
     * empty text.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView?>(id)?.takeIf { it.isShown }?.text?.toString()
    /**
     * True only when the named array exists and holds the user id; a missing array counts as
     * false.
     */
    private fun JsonObject.has(list: String, user: String) = getAsJsonArray(list)?.any { it.asString == user } == true

    private fun sheet(activity: AppCompatActivity): MessageOptionsFragment {
        // Waits for the fragment's view, not just the fragment, since the sheet's option rows are
        // read from that view.
        waitFor { activity.supportFragmentManager.findFragmentByTag(MessageOptionsFragment.TAG)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(MessageOptionsFragment.TAG) as MessageOptionsFragment
    }

    @Test
    fun rsvpInTheEventDetailChangesTheCountsThereAndOnTheTimeline() {
        val main = openMainScreen("anna", "secret1")
        val event = openDetail(main, "m4")
        // The event starts with one attendee, shown as "1 going".
        waitFor { text(tile(event), R.id.countersExtrasTextView) == "1 going" }
        tile(event).findViewById<View>(R.id.rsvpMaybeLinearLayout).performClick()
        // After answering maybe, the counter is hidden, so `text` yields null.
        waitFor { text(tile(event), R.id.countersExtrasTextView) == null }
        // The backend stores the RSVP per user id under "rsvps".
        assertEquals("maybe", backend.message("m4")!!.getAsJsonObject("rsvps").get("u1").asString)
        // The timeline's model of the same event loses its extra info too, showing the detail's
        // change reached the main screen.
        waitFor { (timelineItem(main, "m4") as EventTileUiModel).interactions.extraInfo == null }

        tile(event).findViewById<View>(R.id.rsvpAttendingLinearLayout).performClick()
        // Choosing attending brings the count back to "1 going" in the detail and then on the
        // timeline.
        waitFor { text(tile(event), R.id.countersExtrasTextView) == "1 going" }
        waitFor { (timelineItem(main, "m4") as EventTileUiModel).interactions.extraInfo == "1 going" }
    }

    @Test
    fun remindMeInTheEventDetailSetsAReminder() {
        val event = openDetail(openMainScreen("anna", "secret1"), "m4")
        tile(event).findViewById<View>(R.id.rsvpReminderLinearLayout).performClick()
        // Looked up on each call, since the dialog fragment exists only after the tap.
        val dialog = { event.supportFragmentManager.findFragmentByTag(EventReminderSettingsDialogFragment.TAG) as? EventReminderSettingsDialogFragment }
        waitFor { dialog()?.dialog?.isShowing == true }
        val alert = dialog()!!.dialog as AlertDialog
        // The row at position 1 is clicked; the backend then records 60 for that choice.
        alert.listView.performItemClick(alert.listView.getChildAt(1), 1, 1) // 1 hour before
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The reminders for user u1 must be exactly one entry, 60.
        waitFor { backend.message("m4")!!.getAsJsonObject("reminders")?.getAsJsonArray("u1")?.map { it.asInt } == listOf(60) }
        // The reminder label turns blue once a reminder is set.
        waitFor { tile(event).findViewById<TextView>(R.id.rsvpReminderTextView).currentTextColor == event.getColor(R.color.blue) }
    }

    @Test
    fun votingAndRetractingInThePollDetailChangeThePercentages() {
        val poll = openDetail(openMainScreen("anna", "secret1"), "m3")
        // Both lambdas go back to the tile on each call, since the answer rows are rebound after a
        // vote.
        val answers = { tile(poll).findViewById<RecyclerView>(R.id.answersRecyclerView) }
        val percents = { (0 until answers().childCount).map { text(answers().getChildAt(it), R.id.answerPercentTextView) } }
        waitFor { answers().childCount == 2 }
        answers().getChildAt(1).findViewById<View>(R.id.answerButton).performClick() // Soup
        // Advances the main looper by 500 ms so posted, delayed work runs before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Both answers show 50% after the vote, so the two answers then hold equal vote counts.
        waitFor { percents() == listOf("50%", "50%") }
        // The vote is stored under the second answer's "voters" array.
        assertTrue(backend.message("m3")!!.getAsJsonArray("answers")[1].asJsonObject.has("voters", "u1"))

        // Tapping an answer row that the user voted for asks to retract; the positive button
        // confirms.
        answers().getChildAt(1).findViewById<View>(R.id.answerConstraintLayout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // With the vote retracted both percentages are hidden again, so `text` returns null for
        // each.
        waitFor { percents() == listOf(null, null) }
        assertFalse(backend.message("m3")!!.getAsJsonArray("answers")[1].asJsonObject.has("voters", "u1"))
    }

    @Test
    fun theHeartLikesAndUnlikesInEachDetail() {
        val main = openMainScreen("anna", "secret1")
        // The same checks run in the event, poll and news detail screens in turn.
        for (eid in listOf("m4", "m3", "m2")) {
            val detail = openDetail(main, eid)
            val heart = { tile(detail).findViewById<View>(R.id.likeImageButton) }
            // Every heart starts unselected for this user.
            waitFor { !heart().isSelected }
            heart().performClick()
            waitFor { heart().isSelected }
            // Selection in the view must match the backend's "likers" array.
            assertTrue(backend.message(eid)!!.has("likers", "u1"))
            heart().performClick()
            waitFor { !heart().isSelected }
            assertFalse(backend.message(eid)!!.has("likers", "u1"))
        }
    }

    @Test
    fun theChevronOpensTheOptionsSheetWhoseChoiceActs() {
        val main = openMainScreen("anna", "secret1")
        for (eid in listOf("m4", "m3", "m2")) {
            val detail = openDetail(main, eid)
            // The chevron in the tile's header opens the options sheet for that message.
            tile(detail).findViewById<View>(R.id.headerOptionsCompatImageButton).performClick()
            val options = sheet(detail).requireView()
            // a translation is offered only where a screen shows it: news, not events and polls
            assertEquals(eid == "m2", options.findViewWithTag<View>(OptionType.TRANSLATE) != null)
            // Turning notifications on adds the user to the message's "subscribers" on the
            // backend.
            options.findViewWithTag<View>(OptionType.NOTIFICATIONS_ON).performClick()
            waitFor { backend.message(eid)!!.has("subscribers", "u1") }
        }
    }

    @Test
    fun translateOnATimelineNewsItemShowsItsDetailTranslated() {
        val main = openMainScreen("anna", "secret1")
        // The options sheet is opened from the timeline tile here, not from a detail screen.
        timelineTile(main, "m2").findViewById<View>(R.id.headerOptionsCompatImageButton).performClick()
        sheet(main).requireView().findViewWithTag<View>(OptionType.TRANSLATE).performClick()
        // Translate from the timeline starts the news detail screen, which is built directly from
        // that intent.
        val intent = shadowOf(main).nextStartedActivity
        val news = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        // The translated body and title come from the backend with an "[EN] " prefix.
        waitFor { text(tile(news), R.id.translationBodyHtmlTextView) == "[EN] The office is closed this Friday for maintenance." }
        assertEquals("[EN] Office closed on Friday", text(tile(news), R.id.translationTitleTextView))
        // anna wrote it: she is not asked to acknowledge it
        assertFalse(news.findViewById<View>(R.id.acknowledgeNewsButton).isShown)
    }

    @Test
    fun aTranslatedUpdateLeftIsOfferedTranslateAgainOnTheTimelineAndInItsDetail() {
        val main = openMainScreen("anna", "secret1")
        // Both lambdas read afresh on each call because the sheet and the update views are
        // replaced when reopened.
        val options = { activity: AppCompatActivity -> sheet(activity).requireView() }
        val translation = { detail: Activity -> text(detail.findViewById(R.id.updateContainerLayout), R.id.translationBodyHtmlTextView) }
        timelineTile(main, "m1").findViewById<View>(R.id.headerOptionsCompatImageButton).performClick()
        options(main).findViewWithTag<View>(OptionType.TRANSLATE).performClick()
        val translated = Robolectric.buildActivity(UpdateDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor { translation(translated) == "[EN] Welcome to the new network, everyone!" }
        // Closing the translated screen returns to the timeline.
        translated.finish()

        timelineTile(main, "m1").findViewById<View>(R.id.headerOptionsCompatImageButton).performClick()
        // On the timeline the update is still offered Translate, so the translation did not stick
        // to the timeline's tile.
        assertTrue(options(main).findViewWithTag<View>(OptionType.TRANSLATE) != null)
        // Opening the update by a plain tap shows the original body and no translation.
        val update = openDetail(main, "m1")
        waitFor { text(update.findViewById(R.id.updateContainerLayout), R.id.message_body_text) == "Welcome to the new network, everyone!" }
        assertEquals(null, translation(update))
        // In the update screen the options sheet comes from the toolbar menu rather than a tile
        // chevron.
        shadowOf(update).clickMenuItem(R.id.action_options)
        options(update).findViewWithTag<View>(OptionType.TRANSLATE).performClick()
        waitFor { translation(update) == "[EN] Welcome to the new network, everyone!" }
        shadowOf(update).clickMenuItem(R.id.action_options)
        // Once translated, the sheet offers removing the translation.
        assertTrue(options(update).findViewWithTag<View>(OptionType.REMOVE_TRANSLATION) != null)
    }

    @Test
    fun bramAcknowledgesTheNewsThroughTheButtonAndItsDialog() {
        // The second user signs in here, so the news is not their own and they are asked to
        // acknowledge it.
        val news = openDetail(openMainScreen("bram", "secret2"), "m2")
        val button = news.findViewById<View>(R.id.acknowledgeNewsButton)
        // Before acknowledging, the button is shown, the label reads "To acknowledge" and the
        // counter reads "0 acknowledged".
        waitFor { button.isShown && text(tile(news), R.id.ackNewsTextView) == "To acknowledge" }
        assertEquals("0 acknowledged", text(tile(news), R.id.countersExtrasTextView))

        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
        assertTrue(button.isShown)
        assertFalse(backend.message("m2")!!.has("acknowledgers", "u2"))

        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { text(tile(news), R.id.ackNewsTextView) == "Acknowledged" && !button.isShown }
        assertEquals("1 acknowledged", text(tile(news), R.id.countersExtrasTextView))

        // A new main screen for the same user must show the news as acknowledged, with the new
        // count, in its timeline model.
        val again = openMainScreen("bram", "secret2")
        // Called for its wait: the tile must be in the adapter before the model is read.
        timelineTile(again, "m2")
        waitFor { (timelineItem(again, "m2") as? NewsTileUiModel)?.isAcknowledgedByUser == true }
        assertEquals("1 acknowledged", (timelineItem(again, "m2") as NewsTileUiModel).interactions.extraInfo)
    }
}
