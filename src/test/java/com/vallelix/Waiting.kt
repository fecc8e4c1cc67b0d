package com.vallelix

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import com.vallelix.ui.activities.LoginActivity
import com.vallelix.ui.activities.MainActivity
import nl.vallelix.facilicom.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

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

/** The app's Rx tasks that are scheduled or running: its network calls run in them and hand their answers on to the main looper. */
private val pendingTasks = AtomicInteger()

/** An Rx scheduler whose tasks count in [pendingTasks] from when they are scheduled until they have run or are cancelled. */
private class CountingScheduler(private val scheduler: Scheduler) : Scheduler() {
    override fun createWorker(): Worker = object : Worker() {
        private val worker = scheduler.createWorker()
        private val tasks = CompositeDisposable()

        override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
            pendingTasks.incrementAndGet()
            val counted = Disposable.fromAction { pendingTasks.decrementAndGet() }.also { tasks.add(it) }
            val task = worker.schedule({ try { run.run() } finally { tasks.delete(counted); counted.dispose() } }, delay, unit)
            return Disposable.fromAction { task.dispose(); tasks.delete(counted); counted.dispose() }
        }

        override fun dispose() {
            worker.dispose()
            tasks.dispose()
        }

        override fun isDisposed() = worker.isDisposed
    }
}

/** Counts the tasks of the schedulers that the app takes from now on (the hooks are static: once per Robolectric sandbox). */
fun trackAppWork() {
    if (RxJavaPlugins.getIoSchedulerHandler() != null) return
    RxJavaPlugins.setIoSchedulerHandler(::CountingScheduler)
    RxJavaPlugins.setComputationSchedulerHandler(::CountingScheduler)
    RxJavaPlugins.setNewThreadSchedulerHandler(::CountingScheduler)
    RxJavaPlugins.setSingleSchedulerHandler(::CountingScheduler)
}

/** Threads that run one of the app's enqueued HTTP calls: OkHttp names them after the call while it runs (a live socket's reader aside). */
private fun callsInFlight() = Thread.getAllStackTraces().count { (thread, stack) ->
    thread.name.startsWith("OkHttp http") && stack.none { it.methodName == "loopReader" }
}

/**
 * Waits until the app has had the answers to what it asked and has shown them: no call or Rx task is under way or
 * due, and the main looper has nothing due, at two polls in a row (work that a main-looper step starts shows at the next).
 */
fun settle() {
    var quietBefore = false
    waitFor {
        val quiet = pendingTasks.get() == 0 && callsInFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle
        (quiet && quietBefore).also { quietBefore = quiet }
    }
}

/** Signs in and opens the main screen that sign-in starts, without waiting for its network. */
fun startMainScreen(username: String, password: String): MainActivity {
    val login = signIn(username, password)
    waitFor { login.isFinishing }
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
}

/** Signs in and opens the main screen that sign-in starts, once it shows the network it stored with the user and groups. */
fun openMainScreen(username: String, password: String): MainActivity =
    startMainScreen(username, password).also { main -> waitFor { main.findViewById<Toolbar>(R.id.toolbar).subtitle == "Vallelix Demo" } }

/** A lifecycle owner that stays resumed: it observes a view model's live data without a screen. */
fun resumedOwner(): LifecycleOwner = object : LifecycleOwner {
    private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    override fun getLifecycle(): Lifecycle = registry
}
