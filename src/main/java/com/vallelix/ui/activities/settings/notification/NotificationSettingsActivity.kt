/*
 * Builds one switch row for each pair of an itemToRequestTypes key and a NotificationTarget, all
 * disabled until settings arrive. show sets each switch from the loaded settings, enables it and
 * attaches a listener. change builds a new notifications map from settings, stores it at once and
 * sends it. On success it is also saved locally; on failure show(previous) restores both the
 * switches and settings.
 */
package com.vallelix.ui.activities.settings.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.module.data.model.api.response.UserSettingsResponse
import com.vallelix.module.data.model.api.response.UserSettingsResponse.NotificationTarget
import com.vallelix.module.data.model.domain.NotificationItem
import com.vallelix.ui.view.SettingsItemView
import com.vallelix.usecase.LoadUserSettingsUseCase
import com.vallelix.usecase.UpdateUserSettingsUseCase
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import nl.vallelix.facilicom.R
import javax.inject.Inject

/** The user's notification settings: one switch per notification item and target (e-mail, push). */
class NotificationSettingsActivity : AppCompatActivity() {

    @Inject lateinit var loadUserSettingsUseCase: LoadUserSettingsUseCase
    @Inject lateinit var updateUserSettingsUseCase: UpdateUserSettingsUseCase

    private val disposables = CompositeDisposable()
    /**
     * Keyed by item and target, filled once in onCreate; show and change find rows through it.
     */
    private val rows = mutableMapOf<Pair<NotificationItem, NotificationTarget>, SettingsItemView>()
    /**
     * Latest settings as last shown or sent; change always builds on this value.
     */
    private var settings = UserSettingsResponse()
    /**
     * Read from the intent on first use; a launch without the extra throws then.
     */
    private val networkEid by lazy { intent.getStringExtra(NETWORK_EID)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        title = getString(R.string.MORE_NOTIFICATION_SETTINGS)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        itemToRequestTypes.keys.forEach { item ->
            NotificationTarget.values().forEach { target ->
                list.addView(SettingsItemView(this).apply {
                    setTitle(getString(R.string.MORE_NOTIFICATION_NEW_UPDATE_ON_TIMELINE))
                    setSubtitle(getString(if (target == NotificationTarget.EMAIL) R.string.MORE_NOTIFICATION_EMAIL else R.string.MORE_NOTIFICATION_PUSH))
                    setIndicator(SettingsItemView.Indicator.SWITCH)
                    // Disabled rows cannot be toggled before show has set their real state.
                    isEnabled = false
                }.also { rows[item to target] = it })
            }
        }
        setContentView(ScrollView(this).apply { addView(list) })
        disposables.add(loadUserSettingsUseCase.execute(networkEid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, {}))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun show(loaded: UserSettingsResponse) {
        settings = loaded
        rows.forEach { (key, row) ->
            val (item, target) = key
            // A switch is on only if every request type of the item lists the target: if the item
            // maps to types A and B and PUSH is listed under A only, its push switch is off.
            // Missing notifications also mean off.
            row.setChecked(itemToRequestTypes.getValue(item).all { loaded.notifications?.get(it)?.contains(target) == true })
            row.isEnabled = true
            // The listener is attached after setChecked, so setting the loaded state on the first
            // show does not call change.
            row.findViewById<Switch>(R.id.itemSettingSwitch).setOnCheckedChangeListener { _, checked -> change(item, target, checked) }
        }
    }

    /** Sends the settings with [target] added to or removed from every type of [item]; on failure the switches go back. */
    private fun change(item: NotificationItem, target: NotificationTarget, enabled: Boolean) {
        val previous = settings
        // This is a copy, so previous stays untouched for the rollback.
        val notifications = previous.notifications.orEmpty().toMutableMap()
        itemToRequestTypes.getValue(item).forEach { type ->
            val targets = notifications[type].orEmpty() - target
            notifications[type] = if (enabled) targets + target else targets
        }
        val changed = previous.copy(notifications = notifications)
        // Storing the change before the request lets a quick second toggle build on this one.
        settings = changed
        disposables.add(updateUserSettingsUseCase.execute(networkEid, changed)
            .doOnComplete { loadUserSettingsUseCase.userSettingsRepository.saveUserSettings(changed) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { show(previous) }))
    }

    companion object {
        private const val NETWORK_EID = "NETWORK_EID"

        @JvmStatic
        fun getStartIntent(context: Context, networkEid: String): Intent =
            Intent(context, NotificationSettingsActivity::class.java).putExtra(NETWORK_EID, networkEid)
    }
}
