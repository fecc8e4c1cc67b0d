/*
 * Holds the local feature-toggle model in a BehaviorSubject and persists it as JSON in private
 * SharedPreferences. Construction starts an asynchronous load on the IO scheduler. That load reads
 * the stored model only in development builds and otherwise starts from a default model. get,
 * observe and apply all wait for that first emission. save writes the preferences, pushes the new
 * model and clears the memoized API version, which getApiVersion recomputes lazily under the
 * instance lock.
 */
package com.vallelix.storage.repository.featuretoggle

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.vallelix.Environment
import com.vallelix.dagger.IoScheduler
import com.vallelix.util.apiVersionsComparator
import com.vallelix.util.extractApiVersions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

class LocalFeatureToggleRepository(
    private val context: Context,
    private val gson: Gson,
    private val environment: Environment,
    @IoScheduler private val scheduler: Scheduler
) {

    /**
     * Created without a value, so subscribers receive nothing until the init load emits.
     */
    private val cache = BehaviorSubject.create<LocalFeatureToggleModel>()
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    /**
     * Null means no version has been computed since the last save.
     */
    @Volatile
    private var cachedApiVersion: String? = null

    init {
        Completable.fromCallable {
            // Non-development builds ignore any stored toggles.
            val model = if (environment.isDevelopmentBuild) {
                prefs.getString(PREFS_KEY, null)
                    ?.let {
                        gson.fromJson(it, LocalFeatureToggleModel::class.java)
                    }
                    ?: LocalFeatureToggleModel()
            } else {
                LocalFeatureToggleModel()
            }
            cache.onNext(model)
        }.subscribeOn(scheduler).subscribe()
    }

    fun observe(): Observable<LocalFeatureToggleModel> {
        return cache.observeOn(scheduler).distinctUntilChanged()
    }

    fun get(): Single<LocalFeatureToggleModel> {
        return cache.observeOn(scheduler).firstOrError()
    }

    fun apply(action: LocalFeatureToggleModel.() -> LocalFeatureToggleModel) {
        // Blocks the calling thread until the cache holds a model.
        val model = get().blockingGet()
        save(model.action())
    }

    /**
     * Shares the instance lock with getApiVersion, so clearing the memo cannot interleave with a
     * computation.
     */
    @Synchronized
    fun save(modelLocal: LocalFeatureToggleModel) {
        cachedApiVersion = null
        val json = gson.toJson(modelLocal)
        prefs.edit().putString(PREFS_KEY, json).apply()
        cache.onNext(modelLocal)
    }

    fun getApiVersion(): Single<String> {
        return get().map { model ->
            synchronized(this) {
                // Example: in a development build the first call takes the greatest extracted
                // version, or the fixed fallback string when none exist, and later calls reuse it
                // until save clears it.
                cachedApiVersion.let {
                    it ?: run {
                        if (environment.isDevelopmentBuild) {
                            calculateApiVersion(model) ?: "1.11.7"
                        } else {
                            "1.11.7"
                        }
                    }.also {
                        cachedApiVersion = it
                    }
                }
            }
        }
    }

    private fun calculateApiVersion(model: LocalFeatureToggleModel): String? {
        return model.extractApiVersions().maxWithOrNull(apiVersionsComparator())
    }

    companion object {
        private const val PREFS_NAME = "toggles_prefs"
        private const val PREFS_KEY = "toggles"
    }
}
