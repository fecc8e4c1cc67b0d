package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.HasEventModel

/** One tile of an event's audience strip: an invitee, or the count of those not shown. */
sealed class AudienceItem {
    data class User(val avatar: String?, val status: HasEventModel.EventResponse?) : AudienceItem()
    data class Counter(val count: Int) : AudienceItem()
}
