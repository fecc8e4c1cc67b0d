package com.vallelix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import nl.vallelix.facilicom.R
import com.vallelix.ui.activities.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the backend stand-in, launches the launcher activity under Robolectric, signs in when -Dusername and
 * -Dpassword are given (following the screen that sign-in opens), prints the text of the visible views and
 * writes target/screenshot.png where Robolectric's native graphics runs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val backend = BackendStandIn().start()
        try {
            val username = System.getProperty("username")
            val activity: Activity = if (username == null) {
                Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()
            } else {
                val login = signIn(username, System.getProperty("password").orEmpty())
                val error = login.findViewById<View>(R.id.loginErrorTextView)
                waitFor { login.isFinishing || error.isShown }
                follow(login)
            }
            shadowOf(Looper.getMainLooper()).idle()
            // a screen past sign-in loads its list over the network: show it once filled (5 s at most)
            if (activity !is LoginActivity) {
                runCatching { waitFor(5_000) { (activity.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 } }
            }
            show(activity)
        } finally {
            backend.shutdown()
        }
    }

    companion object {
        /** The activity that this one started, launched; or this one when it started none. */
        @Suppress("UNCHECKED_CAST")
        fun follow(activity: Activity): Activity {
            val intent = shadowOf(activity).nextStartedActivity ?: return activity
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(type, intent).setup().visible().get()
        }

        fun show(activity: Activity) {
            val root = activity.window.decorView
            println("== ${activity.javaClass.simpleName} ==")
            printTexts(root)
            try {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, 1080, 1920)
                val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val file = File("target/screenshot.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: ${file.absolutePath}")
            } catch (e: Throwable) {
                println("no screenshot: $e")
            }
        }

        private fun printTexts(view: View) {
            if (!view.isShown) return
            if (view is TextView) {
                val text = view.text?.toString().orEmpty()
                println(if (text.isNotEmpty()) text else "[${view.hint ?: ""}]")
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
