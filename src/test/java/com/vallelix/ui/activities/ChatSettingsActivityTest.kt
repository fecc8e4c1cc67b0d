/*
 * Exercises the chat settings screen for conversation conv1 in network n1, after signing in as the
 * first seeded account. Each test opens the screen through open, reads participant rows through
 * their name views, and checks changes against chat(), the first conversation in the backend's
 * JSON state. Robolectric does not run the screens that settings launches for a result, namely the
 * user picker, the gallery and the cropper. So the test takes each recorded intent, builds the
 * target activity itself where it must run, and hands the result back with receiveResult. The
 * rename test checks that a blank title is refused and that a real title is stored.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.fileJson
import com.vallelix.VallelixApplication
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.signIn
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.ui.fragments.options.ChatImageUploadOptionsFragment.ImageSelectionListener.Option
import com.vallelix.waitFor
import nl.vallelix.vallelix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatSettingsActivityTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
        // The session counts as ready once the sign-in screen is finishing, and every test opens
        // the settings screen only after that.
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
    }

    @After
    fun stop() = backend.shutdown()

    private fun open(): ChatSettingsActivity {
        // The intent carries the network id n1 and the conversation id conv1.
        val intent = ChatSettingsActivity.newIntent(RuntimeEnvironment.getApplication(), "n1", "conv1")
        return Robolectric.buildActivity(ChatSettingsActivity::class.java, intent).setup().visible().get()
    }

    /**
     * Only attached children are read, so names lists the rows that are laid out, not the
     * adapter's full count.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.basic_row_item_name).text.toString() }

    /**
     * conv1 is expected at index 0 of the backend's conversations array.
     */
    private fun chat() = backend.state.getAsJsonArray("conversations")[0].asJsonObject

    @Test
    fun showsTheTitleAndParticipantsAndOpensAParticipantsProfile() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.participantsRecyclerView)
        // Two named rows means both existing participants have been bound.
        waitFor { names(list).size == 2 }
        assertEquals("Lunch club", activity.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals(listOf("Anna de Vries", "Bram Jansen"), names(list))
        assertEquals("2 participants", activity.findViewById<TextView>(R.id.participantsCountTextView).text.toString())

        // Child 1 is the second participant, and tapping that row must start UserActivity.
        list.getChildAt(1).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(UserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun renamesTheChatButRefusesAnEmptyTitle() {
        val activity = open()
        waitFor { activity.findViewById<TextView>(R.id.titleTextView).text.isNotEmpty() }
        shadowOf(activity).clickMenuItem(R.id.edit)
        waitFor { activity.findViewById<EditText>(R.id.titleEditText).isShown }

        // Whitespace-only input must be refused like empty input: an error dialog shows and the
        // backend title stays as it was.
        activity.findViewById<EditText>(R.id.titleEditText).setText("  ")
        shadowOf(activity).clickMenuItem(R.id.done)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.ERROR_EMPTY_CONVERSATION_TITLE),
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.dismiss()
        assertEquals("Lunch club", chat().get("title").asString)

        // The dialog is dismissed first, and the same edit field then takes a real title.
        activity.findViewById<EditText>(R.id.titleEditText).setText("Team lunch")
        shadowOf(activity).clickMenuItem(R.id.done)
        waitFor { chat().get("title").asString == "Team lunch" }
        assertEquals("Team lunch", activity.findViewById<TextView>(R.id.titleTextView).text.toString())
    }

    @Test
    fun addsTheUsersPickedLeavingOutThoseAlreadyIn() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.participantsRecyclerView)
        waitFor { names(list).size == 2 }
        // The label starts the user picker for a result.
        activity.findViewById<TextView>(R.id.addParticipantsLabel).performClick()
        // the started activities are recorded app-wide: skip the main screen that sign-in started
        var started: android.content.Intent? = null
        waitFor {
            // Each evaluation pops the next start that was recorded for a result, until the
            // picker's intent comes up.
            started = shadowOf(activity).nextStartedActivityForResult?.intent
            started?.component?.className == SelectUsersActivity::class.java.name
        }
        val pickerIntent = started!!
        // the signed-in user's profile, which the main screen stores when it loads the network
        MessageOptionsFragment().also { (RuntimeEnvironment.getApplication() as VallelixApplication).androidInjector().inject(it) }
            .dbHandler.replaceUser(UserResponse(eid = "u1", fullName = "Anna de Vries"), true)

        // The picker is built from the captured intent; its list must hold only the one user who
        // is not yet in the chat.
        val picker = Robolectric.buildActivity(SelectUsersActivity::class.java, pickerIntent).setup().visible().get()
        assertEquals(picker.getString(nl.vallelix.facilicom.R.string.ADD_PARTICIPANTS), picker.findViewById<Toolbar>(R.id.toolbar).title)
        val users = picker.findViewById<RecyclerView>(R.id.usersRecyclerView)
        waitFor { names(users).isNotEmpty() }
        assertEquals(listOf("Gina Guest"), names(users))
        users.getChildAt(0).performClick()
        // The status icon appearing on the row marks it as selected.
        waitFor { users.getChildAt(0).findViewById<android.view.View>(R.id.audience_status_icon).isShown }
        shadowOf(picker).clickMenuItem(R.id.done)
        val picked = shadowOf(picker).resultIntent
        // The picker's result lists the chosen ids under SELECTED_USERS_EIDS, here only u3.
        assertEquals(listOf("u3"), picked.getStringArrayListExtra(SelectUsersActivity.SELECTED_USERS_EIDS))

        // The result is delivered with the original request intent so the settings screen can
        // match it to its request, and the list then grows to three.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, picked)
        waitFor { names(list).size == 3 }
        assertEquals(listOf("Anna de Vries", "Bram Jansen", "Gina Guest"), names(list))
    }

    @Test
    fun uploadsAGalleryImageCroppedAsTheAvatar() {
        val activity = open()
        waitFor { activity.findViewById<TextView>(R.id.titleTextView).text.isNotEmpty() }
        // The image-source callback is called directly with the gallery option, so no options
        // sheet is involved.
        activity.onImageSourceSelected(Option.GALLERY)
        val galleryIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val image = File(activity.cacheDir, "picked.png")
        // A real 40x20 PNG is written to the cache so the cropper receives a decodable image.
        image.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(galleryIntent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))

        val cropIntent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ImageCropperActivity::class.java.name, cropIntent.component!!.className)
        // create() alone is enough, because the next line expects RESULT_OK to be set while the
        // cropper is being created.
        val cropper = Robolectric.buildActivity(ImageCropperActivity::class.java, cropIntent).create().get()
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(cropper).resultIntent)

        waitFor { chat().get("avatar") != null }
        // The file id sits in the avatar path between /files/ and the next slash; for example
        // .../files/f9/... gives f9.
        val file = chat().get("avatar").asString.substringAfter("/files/").substringBefore("/")
        // The picked image was a PNG, but the uploaded avatar must be stored as JPEG.
        assertEquals("image/jpeg", backend.fileJson(file)!!.getAsJsonObject("file").get("mimeType").asString)
    }
}
