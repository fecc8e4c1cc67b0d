/*
 * Results that TimelineViewModel's reducer folds into TimelineState: loading progress, the loaded
 * messages with their pinned ones, compose options, search availability and restrictions.
 */
package com.vallelix.viewmodel.timeline

import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.usecase.ComposeOption
import com.vallelix.viewmodel.rx.Result

sealed class TimelineResult : Result {
    object LoadingStarted : TimelineResult()
    object LoadingFinished : TimelineResult()
    /**
     * Ends loading and sets the error flag.
     */
    data class LoadingFailed(val throwable: Throwable) : TimelineResult()
    data class ComposeOptions(val options: List<ComposeOption>) : TimelineResult()
    data class SearchEnabledResult(val isEnabled: Boolean) : TimelineResult()
    data class TimelineRestricted(val restriction: TimelineRestriction) : TimelineResult()
    /**
     * When the group is present, it decides whether the timeline shows as NoGroupAccess. A null
     * group never does.
     */
    data class LoadingSucceed(
        val items: List<MessageModel>,
        val pinnedItems: List<MessageModel>,
        val activeUserEid: String?,
        val group: GroupModel?,
        val featureToggleModel: FeatureToggleModel
    ) : TimelineResult()
}
