package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.error.ErrorHandler
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.disposables.Disposable
import nl.vallelix.facilicom.R
import javax.inject.Inject

/**
 * The one-to-one chat with a user in the active network, in its plainest form: titled with the user's name,
 * with the chat composer that starts the conversation.
 */
class InboxActivity : AppCompatActivity() {

    companion object {
        private const val USER_EID = "USER_EID"

        @JvmStatic
        fun getStartChatIntent(context: Context, userEid: String): Intent =
            Intent(context, InboxActivity::class.java)
                .putExtra(USER_EID, userEid)
    }

    @Inject lateinit var sharedStorageUtils: SharedStorageUtils
    @Inject lateinit var getUserUseCase: GetUserUseCase

    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.PROFILE_START_CHAT)
        val networkEid = sharedStorageUtils.networkEid!!
        val userEid = intent.getStringExtra(USER_EID)!!
        loading = getUserUseCase.observeUser(networkEid, userEid)
            .subscribe({ toolbar.title = it.fullName }, { ErrorHandler.handleError(this, it) })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.composeCommentContainer, ComposeCommentFragment.newInstanceForOneOnOneNewChat(networkEid, userEid))
                .commit()
        }
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }
}
