/*
 * Drives the main screen against a test backend started per test and checks what reaches storage,
 * the screen and the caller. One test reads the network, active profile, groups and group type
 * name back through a second DBHandler. Another checks that the pending privacy statement dialog
 * appears once and is not shown again by a later screen. The rest install failing routes with
 * `backend.override` and expect either the general error toast or an HttpException on the failure
 * callback. `start` and `stop` bracket every test, and JUnit makes a new instance per test, so
 * each test gets its own backend.
 */
package com.vallelix.ui.activities

import androidx.appcompat.widget.Toolbar
import backend.BackendStandIn
import backend.str
import backend.user
import com.google.gson.Gson
import com.vallelix.storage.DBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.ui.fragments.PrivacyStatementDialogFragment
import com.vallelix.usecase.GetGroupTypesUseCase
import com.vallelix.usecase.GetMyGroupsUseCase
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.util.Logger
import com.vallelix.openMainScreen
import com.vallelix.signIn
import com.vallelix.startMainScreen
import com.vallelix.waitFor
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.vallelix.facilicom.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class MainScreenNetworkTest {
    /**
     * One backend per test instance; started in `start` and shut down in `stop`.
     */
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    /** Signs in through the sign-in screen and opens the main screen it starts, once its network is shown. */
    private fun mainScreenOf(username: String, password: String): MainActivity {
        // The main screen returned by openMainScreen, which the tests use to reach fragments and
        // the repository.
        val main = openMainScreen(username, password)
        return main
    }

    /**
     * Null until the dialog fragment has been added under its TAG; tests use null to mean the
     * statement was not shown.
     */
    private fun privacyDialog(main: MainActivity) =
        main.supportFragmentManager.findFragmentByTag(PrivacyStatementDialogFragment.TAG)

    @Test
    fun signedInNetworkProfileAndGroupsAreStoredAndReadBack() {
        mainScreenOf("anna", "secret1")
        // a new handler on the same database, as after an app restart
        val db = DBHandler(RuntimeEnvironment.getApplication(), Gson(), DBUpdateTrigger(Schedulers.trampoline()))
        // Reading through a new handler shows the network was persisted, not only held by the
        // screen's own objects.
        assertEquals("Vallelix Demo", GetNetworkUseCase(db).getNetwork("n1").name)
        assertEquals("Anna de Vries", db.activeProfileUser!!.fullName)
        // Only the "public" groups are read, and that list must hold exactly the one group.
        assertEquals(listOf("Sales"), GetMyGroupsUseCase(db).getGroups("public").map { it.name })
        assertEquals("Business unit", GetGroupTypesUseCase(db, Logger()).getGroupTypeName("n1", "business_unit"))
    }

    @Test
    fun pendingPrivacyStatementIsShownOnceAndAcceptanceIsRemembered() {
        val main = mainScreenOf("bram", "secret2")
        waitFor { privacyDialog(main) != null }
        // Nothing is tapped in between: the test waits for the backend's record of user u2 to hold
        // "2" once the dialog is up.
        waitFor { backend.user("u2").str("privacyAccepted") == "2" }

        // The first screen is closed and a new MainActivity built, so the second check starts from
        // stored state.
        main.finish()
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for the subtitle proves the new screen has loaded its network; without it, the
        // null check below could pass before any dialog had a chance to appear.
        waitFor { next.findViewById<Toolbar>(R.id.toolbar).subtitle == "Vallelix Demo" }
        assertNull(privacyDialog(next))
    }

    @Test
    fun aRefusedNetworkListShowsTheError() {
        // The route is replaced before the screen starts, so the very first load of the network
        // list answers 500.
        backend.override("GET", "networks/") { error(500, "X") }
        val main = startMainScreen("anna", "secret1")
        // Only the toast text is checked: the general error description must become the latest
        // toast.
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.GENERAL_ERROR_DESCRIPTION) }
    }

    @Test
    fun aRefusedAggregateShowsTheError() {
        // Same as the network list case, but the per-network aggregate call is the one that fails.
        backend.override("GET", "networks/{n}/aggregate") { error(500, "X") }
        val main = startMainScreen("anna", "secret1")
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.GENERAL_ERROR_DESCRIPTION) }
    }

    @Test
    fun aRefusedTermsAcceptanceIsReportedAsAFailure() {
        // The screen is fully opened first, so loading succeeds and only the later acceptance call
        // hits the overridden route.
        val main = mainScreenOf("anna", "secret1")
        backend.override("POST", "networks/{n}/terms/accept") { error(500, "X") }
        val answers = mutableListOf<Any>()
        // The success callback adds the string "accepted" and the failure callback adds the
        // throwable, so the list tells which path ran.
        main.networkRepository.acceptTermsOfService("n1", "1", { answers += "accepted" }, { answers += it })
        waitFor { answers.isNotEmpty() }
        // `single` also fails if both callbacks, or one callback twice, fired.
        assertTrue(answers.single() is HttpException)
    }
}
