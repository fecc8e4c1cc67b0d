/*
 * Smoke test: the test application builds its injection graph, and the launcher activity shows the
 * sign-in fields and button.
 */
package com.vallelix

import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.vallelix.ui.activities.LoginActivity
import nl.vallelix.facilicom.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun applicationBuildsItsGraphAndLauncherShowsSignIn() {
        // Fails with a class cast error if Robolectric runs another application class.
        val app = RuntimeEnvironment.getApplication() as VallelixApplication
        assertNotNull(app.androidInjector)

        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(activity.findViewById<EditText>(R.id.usernameTextView).isShown)
        assertTrue(activity.findViewById<EditText>(R.id.passwordEditText).isShown)
        // Compares against the English label, so it depends on the strings of the locale
        // Robolectric resolves.
        assertEquals("Sign in", activity.findViewById<Button>(R.id.loginButton).text.toString())
    }
}
