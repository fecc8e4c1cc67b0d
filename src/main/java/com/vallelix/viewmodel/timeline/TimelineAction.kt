/*
 * Requests that TimelineViewModel posts for the timeline. Container-bound requests carry the
 * container eid, which the view model takes from the group, else the user, else the network.
 */
package com.vallelix.viewmodel.timeline

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.viewmodel.rx.Action
import java.util.Date

sealed class TimelineAction : Action {
    data class LoadData(val networkEid: String, val groupEid: String?, val userEid: String?, val containerEid: String) :
        TimelineAction()

    /**
     * A null loadBeforeDate asks for the newest page.
     */
    data class LoadMore(
        val networkEid: String,
        val groupEid: String?,
        val userEid: String?,
        val containerEid: String,
        val loadBeforeDate: Date?
    ) : TimelineAction()

    /**
     * Carries no group eid of its own; the container eid stands for the group.
     */
    data class LoadComposeOptions(val networkEid: String, val userEid: String?, val containerEid: String) : TimelineAction()

    data class OpenComposeScreen(
        val containerEid: String,
        val groupEid: String?,
        val userEid: String?,
        val messageType: MessageModel.Type
    ) : TimelineAction()
}
