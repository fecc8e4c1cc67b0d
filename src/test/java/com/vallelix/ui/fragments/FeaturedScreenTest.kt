/*
 * Tests the featured screen under Robolectric against a BackendStandIn that is started before each
 * test. signInAsAnna signs in, builds MainActivity from the intent the login screen started, and
 * waits for the toolbar subtitle before any test runs. A test reaches the screen in one of two
 * ways: it swaps a FeaturedFragment into the main container, or it builds a GroupActivity and taps
 * the first toolbar entry. The texts, rows and row helpers read only what the RecyclerView has
 * laid out, so each test first waits for the row count it expects. Assertions cover the shown
 * titles, the intent a link starts, the DownloadManager request a file enqueues, and the empty and
 * error layouts.
 */
package com.vallelix.ui.fragments

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.vallelix.signIn
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.waitFor
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeaturedScreenTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend: it is started
     * in signInAsAnna and shut down in stop, and changes made in one test do not carry into the
     * next.
     */
    private val backend = BackendStandIn()
    /**
     * A getter rather than a stored value, so it returns the application Robolectric set up for
     * the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun signInAsAnna() {
        // Started first because signIn and the main screen both talk to it.
        backend.start()
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
        // Built from the intent the login activity recorded, so the main screen gets whatever
        // extras sign-in passed to it.
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().visible().get()
        // A non-null subtitle shows the main screen has loaded its network, and the fragments
        // below need that.
        waitFor { main.findViewById<Toolbar>(R.id.toolbar).subtitle != null }
    }

    @After
    fun stop() = backend.shutdown()

    /** The network's featured screen in the main screen's container, as the main screen opens it. */
    private fun networkFeatured(): FeaturedFragment = FeaturedFragment().also {
        // commitNow applies the replace at once, so requireView works on the returned fragment
        // right away; FULL_TAG is the same tag groupFeatured uses to look the fragment up.
        main.supportFragmentManager.beginTransaction().replace(R.id.mainContainer, it, FeaturedFragment.FULL_TAG).commitNow()
    }

    /** A group screen showing the group's featured screen, opened from its toolbar. */
    private fun groupFeatured(groupEid: String): FragmentActivity {
        // Opens group groupEid inside network n1.
        val group = Robolectric.buildActivity(GroupActivity::class.java, GroupActivity.getStartIntent(context, "n1", groupEid))
            .setup().visible().get()
        val toolbar = group.findViewById<Toolbar>(R.id.toolbar)
        // Taps the first toolbar menu entry, which these tests expect to open the featured
        // fragment under FULL_TAG.
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        // Waits until the fragment has a view, not merely until it has been added.
        waitFor { group.supportFragmentManager.findFragmentByTag(FeaturedFragment.FULL_TAG)?.view != null }
        return group
    }

    /**
     * Collects, depth first, the text of each TextView that is shown; hidden views add nothing, so
     * the lists compared below hold only what is on screen.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /**
     * Returns only the children RecyclerView has laid out, not every item in the adapter.
     */
    private fun rows(root: View) = root.findViewById<RecyclerView>(R.id.recyclerView).let { list -> (0 until list.childCount).map(list::getChildAt) }

    /**
     * Throws NoSuchElementException when no laid-out row shows the text.
     */
    private fun row(root: View, text: String) = rows(root).first { text in texts(it) }

    @Test
    fun networkFeaturedShowsLinksAndFilesUnderTheirTitles() {
        val root = networkFeatured().requireView()
        // Five laid-out rows yield four shown texts, so not every row carries visible text.
        waitFor { rows(root).size == 5 }
        assertEquals(listOf("Links", "Handbook", "Files", "holidays.pdf"), texts(root.findViewById(R.id.recyclerView)))
    }

    @Test
    fun groupFeaturedShowsThatGroupsLinksAndFiles() {
        val root = groupFeatured("g1").findViewById<View>(R.id.targetContainer)
        waitFor { rows(root).size == 5 }
        // Group g1 lists its own items in place of the network's Handbook and holidays.pdf.
        assertEquals(listOf("Links", "Price list", "Files", "Sales targets", "targets.pdf"), texts(root.findViewById(R.id.recyclerView)))
    }

    @Test
    fun tappingALinkOpensItsUrl() {
        val root = networkFeatured().requireView()
        waitFor { rows(root).size == 5 }
        row(root, "Handbook").performClick()
        // The start may happen after the click returns, so the test peeks first and takes the
        // intent only once one is there.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://handbook.service.example/", intent.dataString)
    }

    @Test
    fun tappingAFileEnqueuesItsDownloadWithANotification() {
        val root = networkFeatured().requireView()
        waitFor { rows(root).size == 5 }
        row(root, "holidays.pdf").performClick()
        // Robolectric's shadow records each enqueued request and downloads nothing.
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        waitFor { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        // The expected URI is the server address BackendStandIn publishes as a system property,
        // followed by the file path scoped to network n1.
        assertEquals(System.getProperty(BackendStandIn.SERVER_PROPERTY) + "networks/n1/spotlight/files/f1", request.uri.toString())
        assertEquals("holidays.pdf", request.title)
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.notificationVisibility)
    }

    @Test
    fun nothingFeaturedShowsTheEmptyState() {
        // Group g3 has nothing featured, so the screen shows emptyLayout in place of rows.
        val group = groupFeatured("g3")
        waitFor { group.findViewById<View>(R.id.emptyLayout).isShown }
    }

    @Test
    fun aFailedLoadShowsTheError() {
        // An unknown group id makes the load fail, and the screen answers by showing errorLayout.
        val group = groupFeatured("nosuchgroup")
        waitFor { group.findViewById<View>(R.id.errorLayout).isShown }
    }
}
