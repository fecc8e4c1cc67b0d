/*
 * Provides the active network from the local database and single networks from the remote API.
 * observeActiveNetwork re-reads the stored network eid each time the Network DB trigger fires,
 * looks the network up and drops missing results. As a side effect, it hands the network's feature
 * list to FeatureToggleRepository before duplicates are filtered. getNetwork adapts the Retrofit
 * callback into a Single.
 */
package com.vallelix.storage.repository.network

import com.gojuno.koptional.None
import com.gojuno.koptional.toOptional
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.api.webservice.VallelixService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.util.SharedStorageUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetworkRepositoryRx(
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    private val sharedStorageUtils: SharedStorageUtils,
    private val featureToggleRepository: FeatureToggleRepository,
    @IoScheduler private val scheduler: Scheduler,
    private val api: VallelixService
) {
    fun observeActiveNetwork(): Observable<NetworkResponse> {
        return dbUpdateTrigger.observe(DBUpdateTriggerIndex.Network)
            .observeOn(scheduler)
            .switchMap {
                Observable.fromCallable {
                    // A missing eid and a missing network both become None, which filterSome
                    // discards.
                    sharedStorageUtils.networkEid
                        ?.let { eid ->
                            dbHandler.getNetwork(eid).toOptional()
                        }
                        ?: None
                }
            }
            .filterSome()
            .doOnNext {
                // Runs before distinctUntilChanged, so toggles are saved even when an equal
                // network is re-emitted.
                it.features?.let {
                    featureToggleRepository.saveNetworkToggles(it)
                }
            }
            .distinctUntilChanged()
    }

    fun getNetwork(networkEid: String): Single<NetworkResponse> {
        return Single.create<NetworkResponse> { emitter ->
            api.getNetwork(networkEid).enqueue(object : Callback<NetworkResponse> {
                override fun onResponse(
                    call: Call<NetworkResponse>,
                    response: Response<NetworkResponse>
                ) {
                    // Retrofit gives a null body for unsuccessful responses, so those also end in
                    // an error.
                    response.body()
                        ?.let { emitter.onSuccess(it) }
                        ?: emitter.tryOnError(RuntimeException("Unable to get network response"))
                }

                override fun onFailure(call: Call<NetworkResponse>, t: Throwable) {
                    // tryOnError does not forward the error to the global handler if the
                    // subscriber has already disposed.
                    emitter.tryOnError(t)
                }
            })
        }.observeOn(scheduler)
    }
}
