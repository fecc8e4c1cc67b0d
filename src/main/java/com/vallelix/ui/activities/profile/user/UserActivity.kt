/*
 * Shows a user's profile. The header shows the name and job title from observeUser, and the
 * layout's container holds the user's timeline fragment. hostScreens connects that container to
 * the toolbar and floating button. The header subscription is kept in loading and disposed in
 * onDestroy.
 */
package com.vallelix.ui.activities.profile.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.error.ErrorHandler
import com.vallelix.ui.activities.hostScreens
import com.vallelix.ui.fragments.TimelineFragment
import com.vallelix.usecase.GetUserUseCase
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.disposables.Disposable
import nl.vallelix.facilicom.R
import javax.inject.Inject

/** A user's profile: the name and job above the user's timeline, with the compose button the timeline offers. */
class UserActivity : AppCompatActivity() {

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"
        private const val USER_EID = "USER_EID"

        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String, userEid: String): Intent =
            Intent(context, UserActivity::class.java)
                .putExtra(NETWORK_EID, networkEid)
                .putExtra(USER_EID, userEid)
    }

    @Inject lateinit var getUserUseCase: GetUserUseCase

    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so getUserUseCase is set before any fragment
        // restored by the superclass can run.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        hostScreens(R.id.targetContainer, findViewById(R.id.toolbar), findViewById(R.id.targetFab))
        // Both extras are required; launching without them throws here.
        val userEid = intent.getStringExtra(USER_EID)!!
        findViewById<View>(R.id.targetHeaderLayout).visibility = View.VISIBLE
        // The header is set again on each user emitted, so later changes to the user show up while
        // the screen is open.
        loading = getUserUseCase.observeUser(intent.getStringExtra(NETWORK_EID)!!, userEid).subscribe({ user ->
            findViewById<TextView>(R.id.targetTitleTextView).text = user.fullName
            findViewById<TextView>(R.id.targetSubtitleTextView).text = user.jobTitle
        }, { ErrorHandler.handleError(this, it) })
        // After recreation the fragment manager restores the timeline it already has, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.targetContainer, TimelineFragment.getUserTimelineInstance(userEid))
                .commit()
        }
    }

    override fun onDestroy() {
        // Disposing stops header updates on a destroyed activity.
        loading?.dispose()
        super.onDestroy()
    }
}
