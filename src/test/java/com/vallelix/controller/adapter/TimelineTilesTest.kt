/*
 * Checks what timeline tiles show under Robolectric. Message JSON is parsed with Gson, turned into
 * domain models by fromLegacyMessage, mapped to tile UI models by TimelineUiMessageMappers and
 * bound through the timeline's adapter delegates into real views. The tests then assert those
 * views' texts, selection and visibility. Other tests check how Body truncates long text together
 * with its mentions, how image attachments are grouped into a slider, and that a recycled holder
 * bound again for another item drops what the earlier bind set.
 */
package com.vallelix.controller.adapter

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.vallelix.controller.adapter.delegates.AppUpdateTileDelegate
import com.vallelix.controller.adapter.delegates.CommentDelegate
import com.vallelix.controller.adapter.delegates.EventTileDelegate
import com.vallelix.controller.adapter.delegates.GroupMembershipDelegate
import com.vallelix.controller.adapter.delegates.InputAnswerAction
import com.vallelix.controller.adapter.delegates.InputAnswerDelegate
import com.vallelix.controller.adapter.delegates.NewsTileDelegate
import com.vallelix.controller.adapter.delegates.PollAnswerDelegate
import com.vallelix.controller.adapter.delegates.PollTileDelegate
import com.vallelix.controller.adapter.delegates.UpdateTileDelegate
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.MentionModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.GroupMembershipTileUiModel
import com.vallelix.ui.models.InputAnswerUiModel
import com.vallelix.ui.models.MembershipType
import com.vallelix.ui.models.PollAnswerUiModel
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateTimeProvider
import com.vallelix.util.DateUtil
import nl.vallelix.facilicom.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class TimelineTilesTest {

    /**
     * Wraps the application in AppTheme so that layouts inflated from it resolve the theme's
     * attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * The real mappers, which the tests feed with parsed messages.
     */
    private val mappers = TimelineUiMessageMappers(context, DateTimeProvider())

    private val json = """
        {"_embedded": {"messages": [
          {"eid": "u1", "messageType": "update", "body": "Hi @Ann, see the plan", "created": "2024-05-01T10:00:00+02:00",
           "numComments": 2, "numRecipients": 1, "numLikes": 3, "_user": {"liked": true},
           "mentions": [{"type": "user", "offset": 3, "length": 4, "eid": "ann"}],
           "_embedded": {"author": {"eid": "bob", "fullName": "Bob Builder", "userState": "active"},
             "recipient": {"eid": "g1", "name": "Sales", "type": "group"}}},
          {"eid": "a1", "messageType": "app_update", "body": "Build 42 is out",
           "_embedded": {"author": {"eid": "ci", "fullName": "Release Bot"}}},
          {"eid": "n1", "messageType": "news", "title": "New canteen", "body": "Opens Monday", "acknowledgeable": true,
           "numAcknowledged": 3, "numRecipients": 2,
           "_embedded": {"author": {"eid": "eve", "fullName": "Eve"}, "recipients": [{"eid": "g1", "name": "Sales", "type": "group"},
             {"eid": "g2", "name": "Ops", "type": "group"}]}},
          {"eid": "e1", "messageType": "event", "title": "Party",
           "event": {"start": {"dateTime": "2099-06-01T18:00:00+02:00"}, "end": {"dateTime": "2099-06-01T23:00:00+02:00"},
             "allDay": false, "canceled": false, "location": {"description": "Roof"}, "responderCounts": {"attending": 5}},
           "_user": {"rsvp": "attending"}},
          {"eid": "p1", "messageType": "poll", "title": "Lunch?", "numVotes": 3, "ended": false,
           "answers": [{"eid": "x1", "title": "Pizza", "numVotes": 2, "percentageVotes": 67, "hasUserVoted": true},
                       {"eid": "x2", "title": "Soup", "numVotes": 1, "percentageVotes": 33, "hasUserVoted": false}],
           "_user": {"voted": true}}
        ]}}
    """

    /** The timeline's delegates as TimelineFragment registers them (bar the pinned messages). */
    private fun timelineAdapter() = DelegatableAdapter().apply {
        // One StringProvider and one DateUtil are shared by the delegates that need them.
        val stringProvider = StringProvider(context)
        val dateUtil = DateUtil()
        addDelegate(EventTileDelegate(context))
        addDelegate(NewsTileDelegate(context, stringProvider, dateUtil))
        addDelegate(UpdateTileDelegate(context, stringProvider, dateUtil))
        addDelegate(AppUpdateTileDelegate(context, stringProvider, dateUtil))
        // The vote callback does nothing, since no test here votes through the poll tile.
        addDelegate(PollTileDelegate(context, stringProvider, dateUtil, { _, _, _ -> }))
        // The delegate for the membership tile, which the first test builds directly.
        addDelegate(GroupMembershipDelegate(context))
    }

    @Test
    fun timelineAdapterRendersEveryTileKind() {
        // Takes the parsed messages in JSON order. Five components is the most a List destructures
        // without an extra operator.
        val (update, appUpdate, news, event, poll) =
            Gson().fromJson(json, MessagesCollectionResponse::class.java).messages
        // Acknowledgeable news is turned on, as the news row's acknowledgement assertions expect.
        val toggles = FeatureToggleModel(acknowledgeableNews = true)
        // Each message goes through its own type's fromLegacyMessage before mapping. The
        // membership tile is built directly because it has no message.
        val items = listOf(
            mappers.mapToTileUiModel(UpdateModel.fromLegacyMessage(update), toggles),
            mappers.mapToTileUiModel(AppUpdateModel.fromLegacyMessage(appUpdate), toggles),
            mappers.mapToTileUiModel(NewsModel.fromLegacyMessage(news), toggles),
            mappers.mapToTileUiModel(EventModel.fromLegacyMessage(event), toggles),
            mappers.mapToTileUiModel(PollModel.fromLegacyMessage(poll), toggles),
            GroupMembershipTileUiModel("g7", GroupType.PRIVATE, MembershipType.REQUEST_MEMBERSHIP, isEnabled = true),
        )
        val adapter = timelineAdapter()
        // filterNotNull removes the mappers' nullable type. Every item has to map for the rows to
        // line up with the six names destructured below.
        adapter.items = items.filterNotNull()
        // A parent for createViewHolder, with a layout manager set as a real list would have.
        val recyclerView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // Each position gets a fresh holder, which is bound, measured at 1080 px wide with an
        // unspecified height, then laid out at its measured height. The layout matters for the
        // poll row, whose nested answers list creates child views only when it is laid out.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(recyclerView, adapter.getItemViewType(position)).also {
                adapter.bindViewHolder(it, position)
                it.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
                it.itemView.layout(0, 0, 1080, it.itemView.measuredHeight)
            }.itemView
        }
        // Relies on the component6 extension below, since a List destructures only five names by
        // itself.
        val (updateRow, appUpdateRow, newsRow, eventRow, pollRow, membershipRow) = rows

        // The body shows as written, with the mention included.
        assertEquals("Hi @Ann, see the plan", updateRow.text(R.id.message_body_text))
        // The header runs from the author's name to the recipient group's name.
        assertTrue(updateRow.text(R.id.messageHeaderTextView).startsWith("Bob Builder"))
        assertTrue(updateRow.text(R.id.messageHeaderTextView).endsWith("Sales"))
        // These counters come from numComments 2 and numLikes 3.
        assertEquals("2 comments", updateRow.text(R.id.countersCommentsTextView))
        assertEquals("3 likes", updateRow.text(R.id.countersLikesTextView))
        // The like button is selected because the user's data marks the update as liked.
        assertTrue(updateRow.findViewById<View>(R.id.likeImageButton).isSelected)

        // An app update shows its body, and its author's name alone forms the header.
        assertEquals("Build 42 is out", appUpdateRow.text(R.id.message_body_text))
        assertEquals("Release Bot", appUpdateRow.text(R.id.messageHeaderTextView))

        // A news row shows its title and its author in their own views.
        assertEquals("New canteen", newsRow.text(R.id.message_news_title_text_view))
        assertEquals("Eve", newsRow.text(R.id.author_header))
        // The news is acknowledgeable, so its row asks the reader to acknowledge it.
        assertEquals("To acknowledge", newsRow.text(R.id.ackNewsTextView))
        // The recipient group names are joined with a comma, in JSON order.
        assertEquals("Sales, Ops", newsRow.text(R.id.recipientLabelTextView))
        // Comes from numAcknowledged 3.
        assertEquals("3 acknowledged", newsRow.text(R.id.countersExtrasTextView))

        // The event's title, its location description and its attending count fill the row.
        assertEquals("Party", eventRow.text(R.id.headerTitleTextView))
        assertEquals("Roof", eventRow.text(R.id.eventLocationTextView))
        assertEquals("5 going", eventRow.text(R.id.countersExtrasTextView))
        // The user has answered the event, and the RSVP buttons are shown.
        assertTrue(eventRow.findViewById<View>(R.id.rsvpButtonsLinearLayout).visibility == View.VISIBLE)

        assertEquals("Lunch?", pollRow.text(R.id.messageTitleTextView))
        val answers = pollRow.findViewById<RecyclerView>(R.id.answersRecyclerView)
        // Answer titles appear in JSON order. The row's layout above is what gives the nested list
        // its children.
        assertEquals(listOf("Pizza", "Soup"), (0 until answers.childCount).map { answers.getChildAt(it).text(R.id.answerTitleTextView) })

        // A private group with a membership request: the label is the limited-membership title
        // filled with the private type's name.
        assertEquals(
            context.getString(R.string.GROUP_LIMITED_MEMBERSHIP_TITLE, context.getString(R.string.GROUP_TYPE_PRIVATE)),
            membershipRow.text(R.id.group_type_label)
        )
        // The button offers to request membership.
        assertEquals(context.getString(R.string.GROUP_ACTION_REQUEST_MEMBERSHIP), membershipRow.text(R.id.membership_action_button))
    }

    /**
     * Body cuts text longer than MAX_LENGTH and drops the mentions that fall in the cut part,
     * until it is shown whole.
     */
    @Test
    fun longBodyIsCutToItsStartUntilShownWhole() {
        // MAX_LENGTH x's, then a space, then "@Ann". The text is MAX_LENGTH + 5 characters long,
        // and "@Ann" starts at MAX_LENGTH + 1.
        val text = "x".repeat(Body.MAX_LENGTH) + " @Ann"
        // One mention lies inside the kept part (offset 3, length 2), and the other lies wholly
        // past the cut.
        val body = Body(text, listOf(MentionModel(3, 2, "a", MentionModel.Type.USER), MentionModel(Body.MAX_LENGTH + 1, 4, "ann", MentionModel.Type.USER)))

        assertTrue(body.isTooLong)
        // The shown text keeps exactly MAX_LENGTH characters and ends with an ellipsis.
        assertEquals("x".repeat(Body.MAX_LENGTH) + "…", body.displayText.toString())
        // Only the mention that starts within the kept text remains.
        assertEquals(listOf("a"), body.userMentions.map { it.eid })

        // Marking the body as not truncated shows the whole text with both mentions.
        val whole = body.copy(isTruncated = false)
        assertFalse(whole.isTooLong)
        assertEquals(text, whole.displayText)
        assertEquals(2, whole.userMentions.size)
    }

    @Test
    fun severalImagesBecomeOneSliderInFrontOfOtherAttachments() {
        // An update with two images and one PDF file.
        val update = message(
            """{"eid": "u2", "messageType": "update", "_embedded": {
                 "images": [{"eid": "i1", "file": {"filename": "a.png", "mimeType": "image/png", "fileUrl": "https://m/a.png"}},
                            {"eid": "i2", "file": {"filename": "b.png", "mimeType": "image/png", "fileUrl": "https://m/b.png"}}],
                 "files": [{"eid": "f1", "file": {"filename": "plan.pdf", "extension": "pdf", "mimeType": "application/pdf", "size": 2048}}]}}"""
        )
        // Maps the update straight to its tile model, passing null as the second argument.
        val attachments = mappers.mapToUpdateTileUiModel(UpdateModel.fromLegacyMessage(update), null).attachments

        // Both images go into one slider, which comes first, and they keep their JSON order.
        assertEquals(listOf("a.png", "b.png"), (attachments[0] as AttachmentUiModel.Slider).attachments.map { it.name })
        assertEquals("plan.pdf", (attachments[1] as AttachmentUiModel.File).name)
        // Two entries in all, so the images are not listed again one by one.
        assertEquals(2, attachments.size)
    }

    /**
     * Reads the text of the TextView with that id in this row; fails if the row has no such view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Lets the rows list destructure into six names.
     */
    private operator fun <T> List<T>.component6() = this[5]

    /**
     * Parses one message response from JSON.
     */
    private fun message(json: String) = Gson().fromJson(json, MessageResponse::class.java)

    /**
     * Binds one item in a fresh adapter and returns its row, without measuring or laying it out.
     */
    private fun row(item: Any) = timelineAdapter().let { adapter ->
        adapter.items = listOf(item)
        val recyclerView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        adapter.createViewHolder(recyclerView, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
    }

    @Test
    fun headerShowsNamesAsTypedWithTheRecipientClickableAtItsEnd() {
        // Both names hold HTML-like tags or an entity.
        val update = message(
            """{"eid": "u3", "messageType": "update", "body": "Hi", "_embedded": {
                 "author": {"eid": "bob", "fullName": "Bob <b>&amp;</b> Co", "userState": "active"},
                 "recipient": {"eid": "g1", "name": "R&D <Team>", "type": "group"}}}"""
        )
        val header = row(mappers.mapToTileUiModel(UpdateModel.fromLegacyMessage(update), FeatureToggleModel())!!)
            .findViewById<TextView>(R.id.messageHeaderTextView).text as Spanned

        // Both names show literally, not parsed as HTML. Between them sits an object replacement
        // character, which holds the place of an inline object.
        assertEquals("Bob <b>&amp;</b> Co \uFFFC R&D <Team>", header.toString())
        // The recipient's clickable span is the only one that starts after position 0; single
        // fails if there are none or several.
        val recipientSpan = header.getSpans(0, header.length, ClickableSpan::class.java).single { header.getSpanStart(it) > 0 }
        // The span covers exactly the recipient's name.
        assertEquals("R&D <Team>", header.substring(header.getSpanStart(recipientSpan), header.getSpanEnd(recipientSpan)))
    }

    @Test
    fun anActiveEventWithoutLocationHidesTheLocationLine() {
        // An event that has no location.
        val event = message(
            """{"eid": "e2", "messageType": "event", "title": "Party", "_user": {"rsvp": "attending"},
                 "event": {"start": {"dateTime": "2099-06-01T18:00:00+02:00"}, "end": {"dateTime": "2099-06-01T23:00:00+02:00"}}}"""
        )
        val eventRow = row(mappers.mapToTileUiModel(EventModel.fromLegacyMessage(event), FeatureToggleModel())!!)

        // The location line is hidden rather than left empty.
        assertEquals(View.GONE, eventRow.findViewById<View>(R.id.eventLocationTextView).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // typefaces keep their style only with native graphics
    fun aDeletedCommentsRowReboundForAnotherCommentIsNotItalic() {
        // One holder is bound first for the comment marked deleted, then for the same comment not
        // deleted, as a recycled row would be.
        val delegate = CommentDelegate(context, DateUtil())
        val comment = mappers.mapToCommentUiModel(CommentModel.fromLegacyMessage(message(
            """{"eid": "c1", "messageType": "comment", "parentEid": "u1", "body": "Fine", "created": "2024-05-01T10:00:00+02:00",
                 "_embedded": {"author": {"eid": "bob", "fullName": "Bob"}}}"""
        )), null, false)
        val holder = delegate.onCreateViewHolder(FrameLayout(context))
        delegate.onBindViewHolder(comment.copy(isDeleted = true), holder)
        delegate.onBindViewHolder(comment, holder)

        // The second bind has to undo the italic that the deleted comment set.
        assertFalse(holder.itemView.findViewById<TextView>(R.id.message_body_text).typeface.isItalic)
    }

    @Test
    fun aClickedPollAnswersRowReboundForAnotherAnswerShowsItsButton() {
        // The vote callback is ignored; only the view state after the click matters.
        val delegate = PollAnswerDelegate(context) { _, _, _ -> }
        // Voting is allowed, the user has not voted, and the poll has not ended.
        val answer = PollAnswerUiModel("x1", "p1", "Pizza", 0, isVoteAllowed = true, isVotedByUser = false,
            isVotable = false, hasPollEnded = false, winner = false)
        val holder = delegate.onCreateViewHolder(FrameLayout(context))
        delegate.onBindViewHolder(answer, holder)
        // The click changes this holder's views before it is bound again.
        holder.itemView.findViewById<View>(R.id.answerButton).performClick()
        // A different answer rebinds the same holder, as recycling would.
        delegate.onBindViewHolder(answer.copy(eid = "x2", title = "Soup"), holder)

        // The rebound row shows its answer button again, and the click's animation frame is
        // hidden.
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.answerButton).visibility)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.animationFrameLayout).visibility)
    }

    @Test
    fun anAnswerFieldReboundReportsEachEditOnce() {
        val actions = mutableListOf<InputAnswerAction>()
        // Records every action the delegate reports.
        val delegate = InputAnswerDelegate(context, StringProvider(context)) { actions += it }
        val holder = delegate.onCreateViewHolder(FrameLayout(context))
        // Binding twice on one holder, as recycling does, must not leave two listeners on the
        // field.
        delegate.onBindViewHolder(InputAnswerUiModel("Tea", false), holder)
        delegate.onBindViewHolder(InputAnswerUiModel("Coffee", false), holder)
        // Drops whatever the binds themselves reported, so only the typed edit counts.
        actions.clear()
        holder.itemView.findViewById<EditText>(R.id.textInputEditText).setText("Cake")

        // Exactly one report, carrying the typed text.
        assertEquals(listOf("Cake"), actions.map { (it as InputAnswerAction.AnswerTextChanged).text })
    }
}
