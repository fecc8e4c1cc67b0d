/*
 * Opens a chat in one of two modes chosen by the extras. When CHAT_EID is present, the screen is a
 * group conversation with a settings item. Otherwise USER_EID must be present, and the screen
 * starts a one-to-one chat titled with the user's name. The chosen composer fragment is added only
 * on the first create. The network always comes from SharedStorageUtils. One disposable, loading,
 * holds the current title load and is disposed before each replacement and in onDestroy.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vallelix.api.webservice.ChatService
import com.vallelix.error.ErrorHandler
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.usecase.kvi.Events
import com.vallelix.usecase.kvi.Properties
import com.vallelix.util.SharedStorageUtils
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import nl.vallelix.facilicom.R
import javax.inject.Inject

/**
 * A chat in the active network, in its plainest form: the one-to-one chat with a user, titled with the user's name,
 * with the chat composer that starts the conversation; or a group conversation, titled with its title, with the
 * group-chat composer and the chat's settings in the toolbar.
 */
class InboxActivity : AppCompatActivity() {

    companion object {
        private const val USER_EID = "USER_EID"
        private const val CHAT_EID = "CHAT_EID"

        /**
         * Sets only USER_EID, which selects the one-to-one branch in onCreate.
         */
        @JvmStatic
        fun getStartChatIntent(context: Context, userEid: String): Intent =
            Intent(context, InboxActivity::class.java)
                .putExtra(USER_EID, userEid)

        /**
         * Sets only CHAT_EID. If an intent carries both extras, CHAT_EID wins.
         */
        @JvmStatic
        fun getConversationIntent(context: Context, chatEid: String): Intent =
            Intent(context, InboxActivity::class.java)
                .putExtra(CHAT_EID, chatEid)
    }

    @Inject lateinit var sharedStorageUtils: SharedStorageUtils
    @Inject lateinit var getUserUseCase: GetUserUseCase
    @Inject lateinit var chatService: ChatService
    @Inject lateinit var analyticsWrapper: AnalyticsWrapper

    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // A placeholder title, shown until a name or conversation title arrives.
        toolbar.title = getString(R.string.PROFILE_START_CHAT)
        // Throws when no network is stored.
        val networkEid = sharedStorageUtils.networkEid!!
        val chatEid = intent.getStringExtra(CHAT_EID)
        val composer = if (chatEid == null) {
            val userEid = intent.getStringExtra(USER_EID)!!
            // The user observation stays in loading until onDestroy, because onResume returns
            // early in this mode.
            loading = getUserUseCase.observeUser(networkEid, userEid)
                .subscribe({ toolbar.title = it.fullName }, { ErrorHandler.handleError(this, it) })
            ComposeCommentFragment.newInstanceForOneOnOneNewChat(networkEid, userEid)
        } else {
            toolbar.menu.add(Menu.NONE, R.id.chatSettings, Menu.NONE, R.string.ACTION_SETTINGS).setOnMenuItemClickListener {
                // Logs the chat type as group before opening the settings.
                analyticsWrapper.logEvent(Event.SimpleEvent(Events.CHAT_CLICK_ON_SETTINGS, mapOf(Properties.CHAT_TYPE to "group")))
                startActivity(ChatSettingsActivity.newIntent(this, networkEid, chatEid))
                true
            }
            ComposeCommentFragment.newInstanceForGroupChat(networkEid, chatEid)
        }
        // On recreation the fragment manager restores the composer, so a second copy is not added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.composeCommentContainer, composer).commit()
        }
    }

    /** A conversation's title is read each time the screen shows, as its settings may have changed it. */
    override fun onResume() {
        super.onResume()
        val chatEid = intent.getStringExtra(CHAT_EID) ?: return
        // Disposes the previous load first, so an older answer cannot overwrite a newer title.
        loading?.dispose()
        loading = chatService.getChatInfo(sharedStorageUtils.networkEid!!, chatEid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ findViewById<Toolbar>(R.id.toolbar).title = it.title }, { ErrorHandler.handleError(this, it) })
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }
}
