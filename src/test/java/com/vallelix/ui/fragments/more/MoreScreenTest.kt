/*
 * Tests the More screen and what it drives: the profile header and custom menu, link entries,
 * notification settings, the do-not-disturb status shared with the main screen's banner, tracking
 * consent with Mixpanel, and announcements. Each test starts BackendStandIn, signs in as anna
 * through mainScreen, and then builds MoreActivity or a settings activity directly, so those
 * screens run on the session and data that sign-in stored. Effects on the server are checked by
 * reading the backend's user and state JSON. Effects in the app are checked through views, the
 * DndViewModel and the Mixpanel instance.
 */
package com.vallelix.ui.fragments.more

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import backend.BackendStandIn
import backend.liveChannels
import backend.pushAnnouncement
import backend.user
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.resumedOwner
import com.vallelix.signIn
import com.vallelix.storage.DBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.MoreActivity
import com.vallelix.ui.activities.settings.notification.NotificationSettingsActivity
import com.vallelix.ui.fragments.settings.dnd.DndViewModel
import com.vallelix.ui.view.InformationBottomSheetDialog
import com.vallelix.waitFor
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreScreenTest {
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** Signs in as anna and opens the main screen, once its network is shown. */
    private fun mainScreen(): MainActivity {
        val login = signIn("anna", "secret1")
        waitFor { login.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity)
            .setup().visible().get()
        waitFor { main.findViewById<Toolbar>(R.id.toolbar).subtitle != null }
        return main
    }

    /**
     * Built without an intent, so it relies on mainScreen having signed in first.
     */
    private fun moreScreen(): MoreActivity = Robolectric.buildActivity(MoreActivity::class.java).setup().visible().get()

    /** The More screen's do-not-disturb check box, once the screen has the stored status: a tap before that does nothing. */
    private fun dndCheckBox(more: MoreActivity): CheckBox {
        var shown = false
        // A ViewModelProvider scoped to the activity returns the same DndViewModel the screen
        // uses, so its first state is the one the check box reflects.
        ViewModelProvider(more)[DndViewModel::class.java].observeUiState(resumedOwner()) { shown = true }
        waitFor { shown }
        return more.findViewById(R.id.dndStatusCheckBox)
    }

    private fun menuTitles(more: MoreActivity): List<String> {
        val menu = more.findViewById<NavigationView>(R.id.navigationView).menu
        // Titles in menu order, including entries added from the server.
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    private fun clickMenuItem(more: MoreActivity, title: String) {
        val menu = more.findViewById<NavigationView>(R.id.navigationView).menu
        // first throws when no entry has the title.
        val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }
        menu.performIdentifierAction(item.itemId, 0)
    }

    /** The Mixpanel stand-in the app's analytics use (no project token is configured). */
    private fun mixpanel() = MixpanelAPI.getInstance(RuntimeEnvironment.getApplication(), "", true)

    /**
     * The consent sheet is a child of the first MoreFragment; this is null while it is not shown
     * and after it is dismissed.
     */
    private fun consentDialog(more: MoreActivity) = more.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().first()
        .childFragmentManager.findFragmentByTag(InformationBottomSheetDialog.TAG) as InformationBottomSheetDialog?

    @Test
    fun moreScreenShowsTheUserAndTheCustomMenu() {
        mainScreen()
        val more = moreScreen()
        // Waits for both the user header and the server's custom menu, since the two load
        // separately.
        waitFor { more.findViewById<TextView>(R.id.userNameLabel).text.isNotEmpty() && "Team group" in menuTitles(more) }
        assertEquals("Anna de Vries", more.findViewById<TextView>(R.id.userNameLabel).text.toString())
        assertEquals("Team lead", more.findViewById<TextView>(R.id.jobDescriptionLabel).text.toString())
        assertEquals("Vallelix Demo", more.findViewById<TextView>(R.id.networkNameLabel).text.toString())
        assertEquals(View.GONE, more.findViewById<View>(R.id.shimmerSkeletonLayout).visibility)
        // The custom entries come last, in the order the server sends them.
        assertEquals(listOf("Company website", "Team group"), menuTitles(more).takeLast(2))
    }

    @Test
    fun aLinkOpensItsUrlAndALinkToTheNetworkOpensItsScreen() {
        mainScreen()
        val more = moreScreen()
        waitFor { "Team group" in menuTitles(more) }
        clickMenuItem(more, "Company website")
        val link = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.company.example/", link.dataString)

        clickMenuItem(more, "Team group")
        // A link into the network opens GroupActivity in place of a browser.
        assertEquals(GroupActivity::class.java.name, shadowOf(more).nextStartedActivity.component?.className)
    }

    @Test
    fun togglingANotificationSettingSendsIt() {
        mainScreen()
        val settings = Robolectric.buildActivity(NotificationSettingsActivity::class.java,
            NotificationSettingsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "n1"))
            .setup().visible().get()
        // A local recursive finder that returns every Switch in the view tree, depth first.
        fun View.switches(): List<Switch> = if (this is Switch) listOf(this)
            else (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).switches() } }.orEmpty()
        val switches = { settings.window.decorView.switches() }
        // Both switches start on, and one tap turns a single channel off.
        waitFor { switches().size == 2 && switches().all { it.isChecked } }
        switches().first().performClick()
        waitFor { backend.user("u1").getAsJsonObject("settings") != null }
        // After the tap, the timeline_update setting keeps only mobile in its channel list.
        assertEquals("[\"mobile\"]", backend.user("u1").getAsJsonObject("settings")
            .getAsJsonObject("notifications").get("timeline_update").toString())
    }

    @Test
    fun theDndCheckBoxAndTheTimelineBannerAgree() {
        val main = mainScreen()
        val more = moreScreen()
        // Turning DND on in More shows the banner on the main screen, which is still open.
        dndCheckBox(more).performClick()
        waitFor { main.findViewById<View>(R.id.dndContainer).visibility == View.VISIBLE }

        // opened again, the More screen shows the stored status before the banner turns it off
        val checkBox = moreScreen().findViewById<CheckBox>(R.id.dndStatusCheckBox)
        waitFor { checkBox.isChecked }
        // Turning DND off from the banner must also clear the More screen's check box.
        main.findViewById<View>(R.id.dndTurnOffButton).performClick()
        waitFor { !checkBox.isChecked }
        assertEquals(View.GONE, main.findViewById<View>(R.id.dndContainer).visibility)
    }

    @Test
    fun acceptingTrackingConsentStoresItAndTheQuestionDoesNotReturn() {
        mainScreen()
        val more = moreScreen()
        // The consent sheet appears by itself when More opens for a user who has no choice stored.
        waitFor { consentDialog(more)?.view != null }
        consentDialog(more)!!.requireView().findViewById<View>(R.id.informationPositiveButton).performClick()
        waitFor { consentDialog(more) == null }
        // Accepting stores the choice on the server.
        assertEquals("accepted", backend.user("u1").get("trackingBehaviour").asString)
        // Accepting also opts Mixpanel in, identified by the trackingId the server holds for u1.
        waitFor { !mixpanel().hasOptedOutTracking() && mixpanel().distinctId == backend.user("u1").get("trackingId").asString }

        val again = moreScreen()
        waitFor { again.findViewById<TextView>(R.id.userNameLabel).text.isNotEmpty() }
        // The question is not asked again once a choice is stored.
        assertNull(consentDialog(again))
    }

    @Test
    fun decliningTrackingConsentOptsAnalyticsOut() {
        // Opted in beforehand, so any opt-out can only come from the declining tap.
        mixpanel().optInTracking("earlier")
        mainScreen()
        val more = moreScreen()
        waitFor { consentDialog(more)?.view != null }
        consentDialog(more)!!.requireView().findViewById<View>(R.id.informationNegativeButton).performClick()
        waitFor { mixpanel().hasOptedOutTracking() }
    }

    @Test
    fun aUserWhoAcceptedTrackingIsTrackedAgainAfterANewSignIn() {
        backend.user("u1").addProperty("trackingBehaviour", "accepted")
        backend.user("u1").addProperty("trackingId", "t-anna")
        // Opted out locally first, so sign-in alone must opt back in from the stored accepted
        // choice and set t-anna as the distinct id.
        mixpanel().optOutTracking()
        mainScreen()
        waitFor { !mixpanel().hasOptedOutTracking() && mixpanel().distinctId == "t-anna" }
    }

    @Test
    fun theDndBannerIsReadableAndReturnsAfterAnAnnouncementIsDismissed() {
        val main = mainScreen()
        val more = moreScreen()
        // Waits until the announcements channel is live, so the pushed announcement below is
        // delivered.
        waitFor { "announcements" in backend.liveChannels() }
        dndCheckBox(more).performClick()
        val dnd = main.findViewById<View>(R.id.dndContainer)
        waitFor { dnd.visibility == View.VISIBLE }
        val turnOff = main.findViewById<TextView>(R.id.dndTurnOffButton).currentTextColor
        // The cast requires the banner background to be a ColorDrawable, and the turn-off text
        // must contrast with it at a ratio of at least 3.0.
        assertTrue(ColorUtils.calculateContrast(turnOff, (dnd.background as ColorDrawable).color) >= 3.0)

        backend.pushAnnouncement(JsonParser.parseString("""{"id": "a1", "type": "maintenance", "messageParameters": {"date": "1 January"}}""").asJsonObject)
        // An announcement takes the banner's place, and dismissing the announcement brings the DND
        // banner back.
        waitFor { dnd.visibility == View.GONE }
        main.findViewById<View>(R.id.dismissAnnouncementButton).performClick()
        waitFor { dnd.visibility == View.VISIBLE }
    }

    @Test
    fun anUnreadAnnouncementIsOfferedOnceAndMarkedRead() {
        mainScreen()
        val more = moreScreen()
        val whatsNew = more.getString(R.string.MORE_WHATS_NEW)
        waitFor { whatsNew in menuTitles(more) }
        clickMenuItem(more, whatsNew)
        // The entry disappears once the announcement has been opened.
        waitFor { whatsNew !in menuTitles(more) }
        // readBy on the first announcement now records u1.
        assertEquals("[\"u1\"]", backend.state.getAsJsonArray("announcements")[0].asJsonObject.get("readBy").toString())
        // A newly opened More screen, checked once its custom menu has loaded, still leaves the
        // entry out.
        assertFalse(whatsNew in menuTitles(moreScreen().also { waitFor { "Team group" in menuTitles(it) } }))
    }

    @Test
    fun theTrackingChoiceIsStoredWhenItsAnswerCompletes() {
        mainScreen()
        // Takes the use case from the fragment, so it runs with the app's own dependencies.
        val useCase = moreScreen().supportFragmentManager.fragments.filterIsInstance<MoreFragment>().first().acceptConsentForTrackingUseCase
        // A separate DBHandler reads the same stored profile, and Schedulers.trampoline runs
        // update triggers on the calling thread.
        val db = DBHandler(RuntimeEnvironment.getApplication(), Gson(), DBUpdateTrigger(Schedulers.trampoline()))
        val seen = mutableListOf<UserResponse.TrackingBehaviour?>()
        // The callback reads the stored profile when the use case emits, so seen records what the
        // store holds at that moment; the false argument stands for declining.
        useCase.execute("n1", false).subscribe { seen += db.activeProfileUser?.trackingBehaviour }
        waitFor { seen.isNotEmpty() }
        // single() also checks the callback ran exactly once.
        assertEquals(UserResponse.TrackingBehaviour.DECLINED, seen.single())
    }

    @Test
    fun refusedNotificationSettingsEndInAnError() {
        mainScreen()
        // After sign-in, the settings GET route is overridden to answer with error(500, "X").
        backend.override("GET", "networks/{n}/users/{u}/settings") { error(500, "X") }
        val settings = Robolectric.buildActivity(NotificationSettingsActivity::class.java,
            NotificationSettingsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "n1")).setup().get()
        val errors = mutableListOf<Throwable>()
        // The failure arrives through the onError callback rather than being thrown.
        settings.loadUserSettingsUseCase.execute("n1").subscribe({}, { errors += it })
        waitFor { errors.isNotEmpty() }
    }

    @Test
    fun trackingReportsTheInstalledAppVersion() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the version that Robolectric's package manager reports for the app.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            versionName = "8.11.0"
            longVersionCode = 317
        }
        backend.user("u1").addProperty("trackingBehaviour", "accepted")
        backend.user("u1").addProperty("trackingId", "t-anna")
        mixpanel().optOutTracking()
        mainScreen()
        waitFor { !mixpanel().hasOptedOutTracking() && mixpanel().distinctId == "t-anna" }
        // The App version super property joins versionName and longVersionCode: 8.11.0 and 317
        // give 8.11.0 (317).
        assertEquals("8.11.0 (317)", mixpanel().superProperties.getString("App version"))
    }
}
