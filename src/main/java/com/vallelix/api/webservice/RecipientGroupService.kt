package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The groups a message can be addressed to, and the groups a user is a member of. */
interface RecipientGroupService {
    /** The signed-in user's groups with their types, parents and post permissions; with [parentEid], only its children. */
    @GET("networks/{network_eid}/recipient-groups/")
    fun getRecipientGroups(
        @Path("network_eid") networkId: String,
        @Query("parent") parentEid: String? = null,
    ): Single<List<RecipientGroupResponse>>

    /** The groups [userEid] is a member of; without it, those of the signed-in user. */
    @GET("networks/{network_eid}/memberships/")
    fun getMemberships(
        @Path("network_eid") networkId: String,
        @Query("user") userEid: String?,
    ): Single<List<GroupResponse>>
}
