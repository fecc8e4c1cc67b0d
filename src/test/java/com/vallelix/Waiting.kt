package com.vallelix

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.vallelix.ui.activities.LoginActivity
import com.vallelix.ui.activities.MainActivity
import nl.vallelix.facilicom.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds: the app's network calls answer on other threads. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Opens the sign-in screen, types the credentials and taps sign in; the answer is not awaited. */
fun signIn(username: String, password: String): LoginActivity {
    val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()
    activity.findViewById<EditText>(R.id.usernameTextView).setText(username)
    activity.findViewById<EditText>(R.id.passwordEditText).setText(password)
    activity.findViewById<View>(R.id.loginButton).performClick()
    return activity
}

/** Signs in and opens the main screen that sign-in starts, once it shows the network it stored with the user and groups. */
fun openMainScreen(username: String, password: String): MainActivity {
    val login = signIn(username, password)
    waitFor { login.isFinishing }
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    waitFor { main.findViewById<Toolbar>(R.id.toolbar).subtitle == "Vallelix Demo" }
    return main
}

/** A lifecycle owner that stays resumed: it observes a view model's live data without a screen. */
fun resumedOwner(): LifecycleOwner = object : LifecycleOwner {
    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    override fun getLifecycle(): Lifecycle = registry
}
