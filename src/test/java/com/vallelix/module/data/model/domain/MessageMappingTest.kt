/*
 * Checks how Gson-parsed API message responses become domain models: an update, a poll and an
 * event from one fixture timeline, plus equality, fallbacks for unknown or missing values, and
 * error bodies. Each call to timeline() parses the fixture again, so every test gets fresh
 * response objects it may change without touching the others. The mapped models are compared field
 * by field against values traced by hand from the fixture JSON.
 */
package com.vallelix.module.data.model.domain

import com.google.gson.Gson
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse
import com.vallelix.module.data.model.error.ApiError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.threeten.bp.ZonedDateTime

class MessageMappingTest {

    /**
     * A Gson instance with no custom setup parses every fixture and also writes a message out and
     * back in for the stored-message equality check.
     */
    private val gson = Gson()

    /**
     * The order update, poll, event matters: the first test destructures the three entries and the
     * second uses indexes 0 and 2. The update has two mentions, a user one at offset 3 and a group
     * one at offset 0, and the expected mapping keeps only the user one.
     */
    private val timelineJson = """
        {"_embedded": {"messages": [
          {"eid": "u1", "messageType": "update", "body": "Hi @Ann, see the plan", "created": "2024-05-01T10:00:00+02:00",
           "numComments": 2, "numRecipients": 1,
           "mentions": [{"type": "user", "offset": 3, "length": 4, "eid": "ann"}, {"type": "group", "offset": 0, "length": 2, "eid": "g9"}],
           "_user": {"permissions": "edit,delete", "read": true},
           "_embedded": {
             "author": {"eid": "bob", "fullName": "Bob Builder", "avatarThumbnailUrl": "https://media/bob.png", "userState": "active"},
             "recipient": {"eid": "g1", "name": "Sales", "type": "group"},
             "recentCommenters": [{"eid": "ann", "fullName": "Ann", "deleted": true}],
             "images": [{"eid": "i1", "messageType": "file", "file": {"filename": "plan.png", "mimeType": "image/png", "size": 2048,
               "fileUrl": "https://media/plan.png", "displayUrls": {"timelinePreviewLarge": "https://media/plan-l.png"}}}]}},
          {"eid": "p1", "messageType": "poll", "title": "Lunch?", "numVotes": 3, "ended": false,
           "answers": [{"eid": "a1", "title": "Pizza", "numVotes": 2, "percentageVotes": 67, "hasUserVoted": true},
                       {"eid": "a2", "title": "Soup", "numVotes": 1, "percentageVotes": 33, "hasUserVoted": false}],
           "_user": {"voted": true}},
          {"eid": "e1", "messageType": "event", "title": "Party", "locked": true,
           "event": {"start": {"dateTime": "2024-06-01T18:00:00+02:00"}, "end": {"dateTime": "2024-06-01T23:00:00+02:00"},
             "allDay": false, "canceled": false, "location": {"description": "Roof"},
             "responderCounts": {"attending": 5, "maybe": 1}},
           "_user": {"rsvp": "attending", "reminders": [{"minutesBefore": 30}]}}
        ]}}
    """

    /**
     * Parses the JSON again on every call, so two calls give separate objects; the equality test
     * changes one copy and compares it with a fresh one.
     */
    private fun timeline(): List<MessageResponse> =
        gson.fromJson(timelineJson, MessagesCollectionResponse::class.java).messages

    @Test
    fun timelineMessagesMapToDomainModels() {
        // List destructuring reads entries 0, 1 and 2 and throws if the fixture holds fewer than
        // three messages.
        val (updateJson, pollJson, eventJson) = timeline()

        val update = UpdateModel.fromLegacyMessage(updateJson)
        assertEquals(MessageModel.Type.UPDATE, update.type)
        assertEquals("edit,delete", update.permissions)
        assertEquals(ZonedDateTime.parse("2024-05-01T10:00:00+02:00"), update.createdDate)
        assertEquals("Hi @Ann, see the plan", update.body)
        // Of the two mentions only the user mention survives, with offset 3, length 4 and eid
        // "ann".
        assertEquals(listOf(MentionModel(3, 4, "ann", MentionModel.Type.USER)), update.mentions)
        assertEquals("bob", update.authorEid)
        assertEquals("Bob Builder", update.authorName)
        assertEquals("https://media/bob.png", update.authorAvatar)
        assertEquals(UserModel.UserState.ACTIVE, update.authorState)
        assertEquals(listOf(RecipientModel("g1", RecipientModel.Type.GROUP, "Sales")), update.recipients)
        assertEquals(2, update.numComments)
        // The commenter has no userState field, only "deleted": true, and still maps to DELETED.
        assertEquals(UserModel.UserState.DELETED, update.recentCommenters.single().userState)
        assertTrue(update.isRead)
        // The update has neither "locked" nor "commentable", so it counts as open.
        assertEquals(RestrictableModel.State.OPEN, update.restrictionState)
        // The single image from the embedded images list becomes an ImageModel; single() fails if
        // there are zero or several attachments.
        val image = update.attachments.single() as ImageModel
        // The preview comes from displayUrls.timelinePreviewLarge, not from fileUrl.
        assertEquals("https://media/plan-l.png", image.previewUrl)
        assertEquals("plan.png", image.name)

        val poll = PollModel.fromLegacyMessage(pollJson)
        assertEquals("Lunch?", poll.title)
        // The poll's hasUserVoted is read from _user.voted, not from the answers.
        assertTrue(poll.hasUserVoted)
        assertEquals(3, poll.numVotes)
        // Arguments are eid, title, votes 2, percentage 67 and the answer's own hasUserVoted flag.
        assertEquals(AnswerModel("a1", "Pizza", 2, 67, true), poll.answers.first())
        assertEquals(2, poll.answers.size)

        val event = EventModel.fromLegacyMessage(eventJson)
        assertEquals(ZonedDateTime.parse("2024-06-01T18:00:00+02:00"), event.startDate)
        assertEquals("Roof", event.location.description)
        // The _user rsvp value "attending" maps to ATTEND.
        assertEquals(HasEventModel.EventResponse.ATTEND, event.response)
        // The responderCounts keys "attending" and "maybe" become enum keys, keeping their counts
        // 5 and 1.
        assertEquals(
            mapOf(HasEventModel.EventResponse.ATTEND to 5, HasEventModel.EventResponse.MAYBE to 1),
            event.respondersCount
        )
        assertEquals(listOf(ReminderModel(30)), event.reminders)
        // The top-level "locked": true on the event makes its restriction state locked.
        assertTrue(event.restrictionState.isLocked)
    }

    @Test
    fun rereadOrStoredUnchangedMessageIsEqualAndChangedOneIsNot() {
        // distinctUntilChanged in the repositories relies on this to skip unchanged rereads.
        assertEquals(UpdateModel.fromLegacyMessage(timeline()[0]), UpdateModel.fromLegacyMessage(timeline()[0]))
        // The endUserMetadata of this fresh copy is changed in place, and `also` returns it, so
        // the subscribed flag is the only difference from the copy compared beside it.
        val subscribed = timeline()[0].also { it.endUserMetadata.isSubscribed = true }
        // The subscribed flag takes part in model equality, so the change is seen as new.
        assertNotEquals(UpdateModel.fromLegacyMessage(timeline()[0]), UpdateModel.fromLegacyMessage(subscribed))
        // A message stored as JSON reads back the same.
        val stored = gson.fromJson(gson.toJson(timeline()[2]), MessageResponse::class.java)
        // A Gson write and read keeps every field the event mapping uses, so stored and fresh
        // messages map to equal models.
        assertEquals(EventModel.fromLegacyMessage(timeline()[2]), EventModel.fromLegacyMessage(stored))
    }

    @Test
    fun unknownValuesFallBack() {
        // An unrecognised type string and a null type both fall back to UNKNOWN instead of
        // throwing.
        assertEquals(MessageModel.Type.UNKNOWN, MessageModel.Type.fromLegacy("survey"))
        assertEquals(MessageModel.Type.UNKNOWN, MessageModel.Type.fromLegacy(null))
        // The extension is called on a null receiver and gives UNSPECIFIED.
        assertEquals(HasEventModel.EventResponse.UNSPECIFIED, null.fromLegacy())
        // toGroupType searches the given GroupType values and falls back to UNKNOWN when none
        // matches "club".
        assertEquals(GroupType.UNKNOWN, GroupType.values().toGroupType("club"))
        // A message without end-user metadata has no permissions, reminders or read state.
        val bare = gson.fromJson("""{"eid": "x", "messageType": "update"}""", MessageResponse::class.java)
        val model = UpdateModel.fromLegacyMessage(bare)
        // With no "_user" object, permissions come back as an empty string, not null.
        assertEquals("", model.permissions)
        assertFalse(model.isRead)
        assertTrue(LegacyHasRemindersModel(bare).reminders.isEmpty())
        // Comments disabled without a lock.
        val closed = gson.fromJson("""{"eid": "y", "messageType": "update", "commentable": false}""", MessageResponse::class.java)
        // "commentable": false with no lock gives COMMENTS_DISABLED, unlike the locked event
        // above.
        assertEquals(RestrictableModel.State.COMMENTS_DISABLED, UpdateModel.fromLegacyMessage(closed).restrictionState)
    }

    @Test
    fun apiErrorReadsCodeFromBody() {
        // The snake-case "code" value in the JSON body maps to the matching enum constant.
        assertEquals(
            ApiError.Code.UNKNOWN_EMAIL_ADDRESS,
            ApiError.fromBody("""{"code": "unknown_email_address", "message": "No such user"}""").code
        )
        // A body that is not JSON, such as an HTML gateway page, yields UNKNOWN instead of an
        // exception.
        assertEquals(ApiError.Code.UNKNOWN, ApiError.fromBody("<html>502</html>").code)
    }
}
