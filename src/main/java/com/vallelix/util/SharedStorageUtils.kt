package com.vallelix.util

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject

/** Small values kept across app starts, in the app's private SharedPreferences. */
class SharedStorageUtils @Inject constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The eid of the network the user is working in; null before one is chosen. */
    var networkEid: String?
        get() = prefs.getString(KEY_NETWORK_EID, null)
        set(value) = prefs.edit().putString(KEY_NETWORK_EID, value).apply()

    /** The OAuth access token of the signed-in user; null when signed out. */
    var accessToken: String?
        get() = prefs.getString(KEY_ACCESS_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_ACCESS_TOKEN, value).apply()

    /** Whether the user was last opted in to Mixpanel tracking. */
    val isMixpanelTrackingEnabled: Boolean
        get() = prefs.getBoolean(KEY_MIXPANEL_TRACKING, false)

    fun storeMixpanelTrackingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_MIXPANEL_TRACKING, enabled).apply()
    }

    /** The usernames that signed in on this device, most recent first. */
    fun getUsernamesForLoginAutocomplete(): List<String> =
        prefs.getString(KEY_USERNAMES, null)?.split('\n')?.filter { it.isNotEmpty() }.orEmpty()

    fun addUsernameForLoginAutocomplete(username: String) {
        val usernames = listOf(username) + getUsernamesForLoginAutocomplete().filter { it != username }
        prefs.edit().putString(KEY_USERNAMES, usernames.joinToString("\n")).apply()
    }

    private companion object {
        const val PREFS_NAME = "shared_storage"
        const val KEY_NETWORK_EID = "network_eid"
        const val KEY_MIXPANEL_TRACKING = "mixpanel_tracking_enabled"
        const val KEY_USERNAMES = "login_usernames"
        const val KEY_ACCESS_TOKEN = "access_token"
    }
}
