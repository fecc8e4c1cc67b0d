/*
 * Keeps a single platform announcement as Gson JSON under one preferences key, so each save
 * replaces the previous one and a read gives back the last saved model.
 */
package com.vallelix.storage.repository

import android.content.Context
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.gson.Gson
import com.vallelix.module.data.model.domain.PlatformAnnouncementModel
import javax.inject.Inject

/** The latest platform announcement (e.g. maintenance), kept as JSON in the app's preferences. */
class PlatformAnnouncementRepository @Inject constructor(context: Context, private val gson: Gson) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getPlatformAnnouncement(): Optional<PlatformAnnouncementModel> =
        prefs.getString(KEY, null)?.let { gson.fromJson(it, PlatformAnnouncementModel::class.java) }.toOptional()

    fun save(model: PlatformAnnouncementModel) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        prefs.edit().putString(KEY, gson.toJson(model)).apply()
    }

    private companion object {
        const val PREFS_NAME = "platform_announcement"
        const val KEY = "announcement"
    }
}
