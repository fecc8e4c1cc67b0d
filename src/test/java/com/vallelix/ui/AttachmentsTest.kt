/*
 * Composes an update with a picture and a PDF, adds a comment with one file, and checks that all
 * three show on the timeline and in the comments, for the author and then for a second user who
 * signs in. The helpers drive each step: choose opens an attach menu and taps an item, and attach
 * writes a temporary file and returns it as the picker's result. shown turns one list item's
 * attachments into labels that can be compared.
 */
package com.vallelix.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.messages
import backend.str
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.openMainScreen
import com.vallelix.ui.activities.UpdateDetailActivity
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.HasAttachments
import com.vallelix.ui.view.ComposeMessageActivity
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.nio.file.Files

/** Files attached to an update and to a comment, shown on the timeline and in the comments, also to the next user signing in. */
@RunWith(RobolectricTestRunner::class)
class AttachmentsTest {
    private val backend = BackendStandIn()
    /**
     * A getter, so the application is looked up on every use.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * A temporary folder per test instance that holds the files the picker hands back.
     */
    private val folder = Files.createTempDirectory("picked").toFile()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** Taps the item of the menu the tap on [button] opened: the update composer's framework popup or the comment composer's AppCompat one. */
    private fun Activity.choose(button: Int, item: Int) {
        findViewById<View>(button).performClick()
        // The update composer's menu is a framework PopupMenu that ShadowPopupMenu records, so its
        // item is tapped by id.
        if (button == R.id.composeAttachButton) {
            ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
            return
        }
        // A depth-first search for the first ListView in a view tree.
        fun menuList(view: View): ListView? = view as? ListView ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { menuList(group.getChildAt(it)) } }
        val windows = WindowManagerGlobal.getInstance()
        // Searches every window root and takes the last that holds a list, which is expected to be
        // the popup just opened; last() throws if there is none.
        val list = windows.viewRootNames.mapNotNull { menuList(windows.getRootView(it)) }.last()
        // Clicks the position whose menu item has the wanted id; first throws if no item matches.
        list.performItemClick(null, (0 until list.count).first { (list.adapter.getItem(it) as MenuItem).itemId == item }, 0)
    }

    /** Picks the named file through the attach button's menu item, as the system picker would hand it back, until [rows] lists it. */
    private fun Activity.attach(button: Int, item: Int, name: String, rows: Int) {
        // The count before picking, so the wait below knows when exactly one more attachment is
        // listed.
        val shown = findViewById<RecyclerView>(rows).adapter!!.itemCount
        choose(button, item)
        val file = File(folder, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Answers the activity the menu started with RESULT_OK and a file Uri, as the picker
        // would; nextStartedActivity takes that intent from Robolectric's queue.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { findViewById<RecyclerView>(rows).adapter!!.itemCount == shown + 1 }
    }

    /**
     * Labels a list item's attachments as "picture <name>" or "file <name>"; any non-image is cast
     * to File, and an eid that is not found gives an empty list.
     */
    private fun shown(list: RecyclerView, eid: String) = (list.adapter as DelegatableAdapter).items
        .filterIsInstance<HasAttachments>().firstOrNull { it.eid == eid }?.attachments.orEmpty()
        .map { if (it is AttachmentUiModel.Image) "picture ${it.name}" else "file ${(it as AttachmentUiModel.File).name}" }

    private fun detail(update: String): Activity =
        Robolectric.buildActivity(UpdateDetailActivity::class.java, UpdateDetailActivity.getIntent(context, "n1", update, false)).setup().visible().get()

    @Test
    fun aPictureAndAPdfOnAnUpdateAndAFileOnItsCommentShowAlsoAfterANewSignIn() {
        val timeline = openMainScreen("anna", "secret1").findViewById<RecyclerView>(R.id.recyclerView)
        val compose = Robolectric.buildActivity(ComposeMessageActivity::class.java,
            ComposeMessageActivity.newUpdateIntent(context, "n1", "g1", true)).setup().visible().get()
        compose.attach(R.id.composeAttachButton, R.id.action_add_image, "photo.png", R.id.composeAttachmentsRecyclerView)
        compose.attach(R.id.composeAttachButton, R.id.action_add_file, "report.pdf", R.id.composeAttachmentsRecyclerView)
        compose.findViewById<EditText>(R.id.composeBodyEditText).setText("Figures")
        val send = compose.findViewById<View>(R.id.composeSendButton)
        // Send only counts once the button is enabled, so the test waits for that before tapping.
        waitFor { send.isEnabled }
        send.performClick()
        waitFor { compose.isFinishing }
        // Takes the newest message the backend holds as the update just sent.
        val update = backend.messages().last().str("eid")!!
        // The labels keep the order the files were attached in: picture first, then PDF.
        waitFor { shown(timeline, update) == listOf("picture photo.png", "file report.pdf") }

        val detail = detail(update)
        // Not the compose attach button, so choose takes the window-search path for the comment
        // composer's menu.
        detail.attach(R.id.commentAttachImageButton, R.id.action_add_file, "minutes.pdf", R.id.commentsFilesRecyclerView)
        detail.findViewById<EditText>(R.id.commentContentEditText).setText("Notes")
        val post = detail.findViewById<View>(R.id.commentSendImageButton)
        waitFor { post.isEnabled }
        post.performClick()
        // Re-evaluated on each call, it is null until the backend's newest message is a comment
        // whose parent is the update.
        val comment = { backend.messages().last().takeIf { it.str("parent") == update }?.str("eid") }
        waitFor { comment() != null && shown(detail.findViewById(R.id.commentsRecycler), comment()!!) == listOf("file minutes.pdf") }

        // Bram signs in against the same backend, so the update and comment must come from the
        // server, not from Anna's screens.
        val bramsTimeline = openMainScreen("bram", "secret2").findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { shown(bramsTimeline, update) == listOf("picture photo.png", "file report.pdf") }
        val bramsComments = detail(update).findViewById<RecyclerView>(R.id.commentsRecycler)
        // comment() still resolves because the comment stays the backend's newest message.
        waitFor { shown(bramsComments, comment()!!) == listOf("file minutes.pdf") }
    }
}
