package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrieves a group in a network and enables or disables group notifications.
 */
interface GroupService {
    /**
     * embed pulls the listed fields, including _user and numMembers, into a single group response.
     */
    @GET("networks/{network_eid}/groups/{group_eid}/?" +
            "embed=emblemThumbnailUrl,defaultEmblemThumbnailUrl,groupType,name,parent,description,_user,numMembers")
    fun getGroup(
        @Path("network_eid") networkId: String,
        @Path("group_eid") groupId: String,
    ): Maybe<GroupResponse>

    /**
     * A lighter variant: properties[self] limits the group fields, and properties[_user] returns
     * only permissions and role.
     */
    @GET("networks/{network_eid}/groups/{group_eid}/?" +
            "properties[self]=emblemThumbnailUrl,defaultEmblemThumbnailUrl,groupType,name,parent,_user&" +
            "properties[_user]=permissions,role")
    fun getRecipientGroup(
        @Path("network_eid") networkId: String,
        @Path("group_eid") groupId: String,
    ): Maybe<RecipientGroupResponse>

    /**
     * A network-wide switch where type selects which groups are affected. The per-group variants
     * below take a group EID instead.
     */
    @POST("networks/{networkEid}/groups/enable-notifications")
    fun enableAllNotifications(
        @Path("networkEid") networkId: String,
        @Query("type") type: String,
    ): Completable

    @POST("networks/{networkEid}/groups/disable-notifications")
    fun disableAllNotifications(
        @Path("networkEid") networkId: String,
        @Query("type") type: String,
    ): Completable

    /**
     * Affects a single group, with no type parameter.
     */
    @POST("networks/{networkEid}/groups/{groupEid}/enable-notifications")
    fun enableNotifications(
        @Path("networkEid") networkId: String,
        @Path("groupEid") groupEid: String,
    ): Completable

    @POST("networks/{networkEid}/groups/{groupEid}/disable-notifications")
    fun disableNotifications(
        @Path("networkEid") networkId: String,
        @Path("groupEid") groupEid: String,
    ): Completable

    /** Joins the group, or asks to join one that needs approval; answers the group as it now stands. */
    @POST("networks/{network_eid}/groups/{group_eid}/join")
    fun joinGroup(
        @Path("network_eid") networkId: String,
        @Path("group_eid") groupId: String,
    ): Single<GroupResponse>

    @POST("networks/{network_eid}/groups/{group_eid}/leave")
    fun leaveGroup(
        @Path("network_eid") networkId: String,
        @Path("group_eid") groupId: String,
    ): Single<GroupResponse>

    /**
     * One page of a list of groups: [collection] is the lower-case name of a GroupsCollectionType, [parent] the
     * group whose children are listed, [query] a part of the name; [all] lists every child for the parent's admin.
     */
    @GET("networks/{network_eid}/groups/")
    fun getGroups(
        @Path("network_eid") networkId: String,
        @Query("collection") collection: String,
        @Query("parent") parent: String?,
        @Query("q") query: String?,
        @Query("all") all: Boolean,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): Single<List<GroupResponse>>
}
