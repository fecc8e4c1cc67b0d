/*
 * Declares Retrofit endpoints for tasks in a network: listing tasks assigned to someone or written
 * by someone, fetching one task, creating tasks, and moving a task to ongoing or completed. The
 * caller passes the embed and author property strings on each read, so the fields returned follow
 * what it asks for.
 */
package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.request.CreateTaskRequest
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessagesCollectionResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Lists tasks by assignee or by author, fetches and creates tasks and changes their status.
 *
 * Return Value
 *
 * Type : MessagesCollectionResponse
 */
interface TaskService {
    /**
     * With the default limit of 1,000, a single request returns up to 1,000 assigned tasks; there
     * is no offset parameter for later pages.
     */
    @GET("networks/{network_eid}/tasks/")
    fun getMyTasks(
        @Path("network_eid") networkId: String,
        @Query("assignee") assignee: String,
        @Query("embed") embed: String,
        @Query("properties[messages.author]") messagesAuthor: String,
        @Query("limit") limit: Int = 1_000,
    ): Single<MessagesCollectionResponse>

    /**
     * Lists tasks by author, while exclude_recipient leaves out those addressed to the given
     * recipient.
     */
    @GET("networks/{network_eid}/tasks/")
    fun getOtherTasks(
        @Path("network_eid") networkId: String,
        @Query("author") author: String,
        @Query("exclude_recipient") excludeRecipient: String,
        @Query("embed") embed: String,
        @Query("properties[messages.author]") messagesAuthor: String,
        @Query("limit") limit: Int = 1_000,
    ): Single<MessagesCollectionResponse>

    @GET("networks/{network_eid}/tasks/{task_eid}/")
    fun getTask(
        @Path("network_eid") networkId: String,
        @Path("task_eid") messageId: String,
        @Query("embed") embed: String,
    ): Single<MessageResponse>

    /**
     * markOngoing and markCompleted are POSTs with no body to sibling status paths of the same
     * task.
     */
    @POST("networks/{network_eid}/tasks/{task_eid}/ongoing")
    fun markOngoing(
        @Path("network_eid") networkId: String,
        @Path("task_eid") messageId: String,
    ): Completable

    @POST("networks/{network_eid}/tasks/{task_eid}/completed")
    fun markCompleted(
        @Path("network_eid") networkId: String,
        @Path("task_eid") messageId: String,
    ): Completable

    @POST("networks/{network_eid}/tasks/")
    fun createTask(
        @Path("network_eid") networkId: String,
        @Body request: CreateTaskRequest,
    ): Completable
}
