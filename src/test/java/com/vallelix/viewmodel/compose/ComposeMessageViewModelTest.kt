/*
 * Robolectric tests drive the composer against a local BackendStandIn server and check both the
 * server's JSON state and the local DBHandler store. They reach it through ComposeCommentFragment,
 * through ComposeMessageActivity, or through ComposeMessageViewModel directly. Anna signs in
 * before each test, and the backend shuts down after it. Every ComposeState a view model emits is
 * appended to states. Sending and storing finish asynchronously, so the tests wait on those states
 * or on backend state with waitFor before asserting.
 */
package com.vallelix.viewmodel.compose

import android.os.Looper
import android.text.SpannableStringBuilder
import android.webkit.MimeTypeMap
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.message
import com.google.gson.Gson
import com.vallelix.controller.message.MentionSpan
import com.vallelix.dagger.DaggerAppComponent
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.resumedOwner
import com.vallelix.signIn
import com.vallelix.storage.DBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.ui.view.ComposeMessageActivity
import com.vallelix.waitFor
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.vallelix.vallelix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComposeMessageViewModelTest {
    private val backend = BackendStandIn()
    /**
     * Built lazily, on first use, so only the tests that inspect the local store create it; the
     * trampoline scheduler runs update triggers on the calling thread.
     */
    private val db by lazy { DBHandler(RuntimeEnvironment.getApplication(), Gson(), DBUpdateTrigger(Schedulers.trampoline())) }
    private val owner = resumedOwner()
    /**
     * Shared by every view model a test creates; tests read states.last() as the current UI state.
     */
    private val states = mutableListOf<ComposeState>()

    @Before
    fun signIn() {
        backend.start()
        // Waiting until the sign-in screen finishes makes sure a token exists before any test
        // calls the backend.
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Resolves each eid in the parent's "comments" array to its message object in backend state; a
     * missing parent or comment throws through !!.
     */
    private fun comments(parent: String) = backend.message(parent)!!.getAsJsonArray("comments").map { backend.message(it.asString)!! }

    private fun viewModel(messageEid: String, isEditing: Boolean = false): ComposeMessageViewModel {
        val factory = DaggerAppComponent.factory().create(RuntimeEnvironment.getApplication()).viewModelFactory()
        return factory.create(ComposeMessageViewModel::class.java).also { vm ->
            vm.observeUiState(owner) { states += it }
            // The composer is a comment on message "m1" in network "n1"; the wait below makes each
            // test start from a composer whose UI is shown.
            vm.init("n1", messageEid, MessageModel.Type.COMMENT, "m1", RecipientModel.Type.MESSAGE, null, isEditing, false)
            waitFor { states.lastOrNull()?.isShowUI == true }
        }
    }

    @Test
    fun commentWithAMentionIsPostedAndStoredLocally() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ComposeCommentFragment.newCommentInstance("n1", "m1")).commitNow()
        val input = activity.findViewById<EditText>(R.id.commentContentEditText)
        // The "@Bra" fragment makes the composer offer mention suggestions; the test waits for the
        // first row and clicks it.
        input.setText("Thanks @Bra")
        val mentions = activity.findViewById<RecyclerView>(R.id.commentMentionsListRecyclerView)
        waitFor { mentions.findViewHolderForAdapterPosition(0) != null }
        mentions.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The chosen user's full name replaces "@Bra", followed by a space, and a single
        // MentionSpan marks it.
        assertEquals("Thanks Bram Jansen ", input.text.toString())
        assertEquals(1, input.text.getSpans(0, input.length(), MentionSpan::class.java).size)

        val send = activity.findViewById<android.view.View>(R.id.commentSendImageButton)
        waitFor { send.isEnabled }
        send.performClick()
        // The seed gives "m1" two comments, so a third means the new one reached the server; the
        // input is cleared after sending.
        waitFor { comments("m1").size == 3 && input.text.isEmpty() }
        val comment = comments("m1").last()
        // The trailing space from the inserted mention is gone from the posted body.
        assertEquals("Thanks Bram Jansen", comment.get("body").asString)
        val mention = comment.getAsJsonArray("mentions").single().asJsonObject
        // Offset 7 is the length of "Thanks ", and length 11 is "Bram Jansen", so the mention
        // covers exactly the inserted name.
        assertEquals(listOf(7, 11, "u2"), listOf(mention.get("offset").asInt, mention.get("length").asInt, mention.get("eid").asString))
        // The new comment is expected first among the locally stored messages of "m1".
        assertEquals(comment.get("eid").asString, db.getAllMessagesByContainer("m1", false).first().eid)
        assertEquals("u2", db.getMessage(comment.get("eid").asString)!!.mentions.single().eid)
    }

    /** No main screen is open here, so no live "create" event stores the message before the composer does. */
    @Test
    fun anUpdateToAGroupIsStoredAtTheTopOfTheNetworksTimelineAndTheGroups() {
        val intent = ComposeMessageActivity.newUpdateIntent(RuntimeEnvironment.getApplication(), "n1", "g1", true)
        val activity = Robolectric.buildActivity(ComposeMessageActivity::class.java, intent).setup().visible().get()
        activity.findViewById<EditText>(nl.vallelix.facilicom.R.id.composeBodyEditText).setText("For sales")
        val send = activity.findViewById<android.view.View>(nl.vallelix.facilicom.R.id.composeSendButton)
        waitFor { send.isEnabled }
        send.performClick()
        waitFor { activity.isFinishing }
        val sent = backend.state.getAsJsonArray("messages").last().asJsonObject.get("eid").asString
        // The sent update must be the first stored message both in network n1's timeline and in
        // group g1's timeline.
        assertEquals(listOf(sent, sent), listOf("n1", "g1").map { db.getAllMessagesByContainer(it, true).first().eid })
    }

    @Test
    fun imageUploadsThenPostsWithItsFileId() {
        // Registers the png extension so the composer can resolve the temp file's type to
        // image/png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        // Three bytes, so the server is expected to record a size of 3.
        val image = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val vm = viewModel("new_1")
        vm.uploadFile(image.toURI().toString(), "n1", "new_1", "image")
        // The upload alone makes the composer sendable, which is why an empty body is sent next.
        waitFor { states.last().status == ComposeState.Status.CAN_SEND }
        assertEquals(1, states.last().imagesAndVideos.size)

        vm.sendMessage("n1", "new_1", SpannableStringBuilder(""), false)
        waitFor { states.last().status == ComposeState.Status.SENDING_SUCCEED }
        // The posted comment lists only the uploaded file's eid, which keys the backend's
        // "uploads" object.
        val fileEid = comments("m1").last().getAsJsonArray("attachments").single().asString
        val file = backend.state.getAsJsonObject("uploads").getAsJsonObject(fileEid).getAsJsonObject("file")
        assertEquals("image/png", file.get("mimeType").asString)
        assertEquals(3, file.get("size").asInt)
    }

    @Test
    fun fileThatIsNoImageIsReportedAndDropped() {
        // No mime mapping is added for txt, and the file is offered as an "image".
        val text = File.createTempFile("notes", ".txt").apply { writeText("hello") }
        val vm = viewModel("new_2")
        vm.uploadFile(text.toURI().toString(), "n1", "new_2", "image")
        // Checks every recorded state rather than the last, because a later state may no longer
        // carry the failure.
        waitFor { states.any { it.uploadAttachmentFailed.get(it) != null } }
        waitFor { states.last().imagesAndVideos.isEmpty() && states.last().files.isEmpty() }
        // With nothing attached and no body, the composer falls back to CANNOT_SEND.
        assertEquals(ComposeState.Status.CANNOT_SEND, states.last().status)
    }

    @Test
    fun editingACommentSendsTheEdit() {
        // Edits the existing comment "c1"; its seeded body is "Glad to be here.", as the history
        // check below shows.
        val vm = viewModel("c1", isEditing = true)
        val body = SpannableStringBuilder("Glad to be here, really.")
        vm.bodyChanged("n1", "c1", body, MessageModel.Type.COMMENT)
        waitFor { states.last().status == ComposeState.Status.CAN_SEND }
        vm.sendMessage("n1", "c1", body, false)
        waitFor { states.last().status == ComposeState.Status.SENDING_SUCCEED }
        val comment = backend.message("c1")!!
        assertEquals("Glad to be here, really.", comment.get("body").asString)
        // The earlier body is kept as the single history entry.
        assertEquals("Glad to be here.", comment.getAsJsonArray("history").single().asJsonObject.get("body").asString)
        // An edit adds no comment, so "m1" still has its two seeded ones.
        assertEquals(2, comments("m1").size)
        assertEquals("Glad to be here, really.", db.getMessage("c1")!!.body)
    }

    @Test
    fun firstChatMessageToAUserStartsAConversation() {
        val factory = DaggerAppComponent.factory().create(RuntimeEnvironment.getApplication()).viewModelFactory()
        val vm = factory.create(ComposeMessageViewModel::class.java).also { it.observeUiState(owner) { s -> states += s } }
        // A private message to user u2; unlike viewModel(), this test does not wait for isShowUI
        // before typing.
        vm.init("n1", "new_4", MessageModel.Type.PRIVATE, "u2", RecipientModel.Type.USER, "u2", false, false)
        val body = SpannableStringBuilder("Hi Bram")
        vm.bodyChanged("n1", "new_4", body, MessageModel.Type.PRIVATE)
        waitFor { states.lastOrNull()?.status == ComposeState.Status.CAN_SEND }
        vm.sendMessage("n1", "new_4", body, false)
        waitFor { states.last().status == ComposeState.Status.SENDING_SUCCEED }
        val conversation = backend.state.getAsJsonArray("conversations").last().asJsonObject
        val sent = backend.state.getAsJsonArray("messages").last().asJsonObject
        // The message's recipient is the newly created conversation, not the user u2.
        assertEquals(listOf("Hi Bram", conversation.get("eid").asString), listOf(sent.get("body").asString, sent.get("recipient").asString))
        assertEquals(listOf("u1", "u2"), conversation.getAsJsonArray("participants").map { it.asString })
    }

    @Test
    fun blankCommentCannotBeSent() {
        val vm = viewModel("new_3")
        val body = SpannableStringBuilder("   ")
        vm.bodyChanged("n1", "new_3", body, MessageModel.Type.COMMENT)
        vm.sendMessage("n1", "new_3", body, false)
        // Runs pending main-thread work, since a test of nothing happening has no state to wait
        // for.
        shadowOf(Looper.getMainLooper()).idle()
        // The composer never entered SENDING, so the blank body was refused before any call.
        assertTrue(states.none { it.status == ComposeState.Status.SENDING })
        assertEquals(ComposeState.Status.CANNOT_SEND, states.last().status)
        assertEquals(2, comments("m1").size)
    }
}
