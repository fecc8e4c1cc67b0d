package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.MenuResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface MenuService {
    /**
     * device=android is fixed in the path, so the menu is always requested for Android.
     */
    @GET("networks/{network_eid}/menu/?device=android")
    fun getMenu(
        @Path("network_eid") networkId: String,
    ): Single<MenuResponse>
}
