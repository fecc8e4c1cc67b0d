/*
 * Checks the sign-in and forgot-password screens against a backend started for each test. Sign-in
 * runs through the shared `signIn` helper, and the result is read from whether the screen
 * finishes, what intent it started and which error views are shown. The forgot-password tests
 * build that screen with a "USERNAME" extra, the same key the sign-in screen puts on its intent,
 * and then check the reset button, the error on the email field and the toast.
 */
package com.vallelix.ui.activities

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.BackendStandIn
import com.google.android.material.textfield.TextInputLayout
import com.vallelix.signIn
import com.vallelix.waitFor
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Started in `start` and shut down in `stop`, once per test.
     */
    private val backend = BackendStandIn()

    @Before
    fun start() {
        backend.start()
    }

    @After
    fun stop() = backend.shutdown()

    @Test
    fun seededUserReachesMainScreenAndIsOfferedNextTime() {
        val activity = signIn("anna", "secret1")
        // A correct password finishes the sign-in screen and starts the main screen.
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A new sign-in screen offers the last user in its username field's suggestions, with that
        // name at position 0.
        val adapter = next.findViewById<AutoCompleteTextView>(R.id.usernameTextView).adapter
        assertEquals("anna", adapter.getItem(0))
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStays() {
        val activity = signIn("anna", "wrong")
        val error = activity.findViewById<TextView>(R.id.loginErrorTextView)
        // A wrong password makes the error text visible while the screen stays open with the
        // button enabled, so the user can try again.
        waitFor { error.visibility == View.VISIBLE }
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.findViewById<Button>(R.id.loginButton).isEnabled)
    }

    @Test
    fun forgotPasswordOpensWithTheUsername() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Whatever is typed in the username field is passed on to the forgot-password screen.
        activity.findViewById<EditText>(R.id.usernameTextView).setText("anna@demo.example")
        activity.findViewById<View>(R.id.forgotPasswordButton).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ForgotPasswordActivity::class.java.name, intent.component!!.className)
        assertEquals("anna@demo.example", intent.getStringExtra("USERNAME"))
    }

    private fun forgotPassword(email: String): ForgotPasswordActivity {
        // Uses the same "USERNAME" extra that the sign-in screen sets, so this builds the screen
        // as the sign-in screen would.
        val intent = android.content.Intent().putExtra("USERNAME", email)
        return Robolectric.buildActivity(ForgotPasswordActivity::class.java, intent).setup().get()
    }

    @Test
    fun knownAddressGetsTheResetMail() {
        val activity = forgotPassword("anna@demo.example")
        activity.findViewById<Button>(R.id.resetPasswordButton).performClick()
        // A known address finishes the screen and shows the success description as a toast.
        waitFor { activity.isFinishing }
        assertEquals(activity.getString(R.string.FORGOT_PASSWORD_ALERT_SUCCESS_DESCRIPTION), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unknownAddressIsShownOnTheField() {
        val activity = forgotPassword("nobody@demo.example")
        activity.findViewById<Button>(R.id.resetPasswordButton).performClick()
        val layout = activity.findViewById<TextInputLayout>(R.id.emailTextInputLayout)
        // An unknown address is reported on the email field's layout and the screen stays open.
        waitFor { layout.error != null }
        assertEquals(activity.getString(R.string.ERROR_UNKNOWN_EMAIL_ADDRESS), layout.error.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun emptyOrMalformedAddressKeepsTheButtonDisabled() {
        // The button is disabled for an empty address and for text without a valid form; it
        // becomes enabled only once a valid address is entered.
        val activity = forgotPassword("")
        val button = activity.findViewById<Button>(R.id.resetPasswordButton)
        assertFalse(button.isEnabled)
        activity.findViewById<EditText>(R.id.emailTextView).setText("not-a-mail")
        assertFalse(button.isEnabled)
        // A malformed address also sets the invalid-email error on the field's layout.
        assertEquals(activity.getString(R.string.ERROR_INVALID_EMAIL),
            activity.findViewById<TextInputLayout>(R.id.emailTextInputLayout).error.toString())
        activity.findViewById<EditText>(R.id.emailTextView).setText("anna@demo.example")
        assertTrue(button.isEnabled)
    }
}
