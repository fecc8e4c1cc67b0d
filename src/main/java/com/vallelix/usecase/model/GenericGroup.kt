package com.vallelix.usecase.model

import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.LocalizedGroupType

/** A group kind as shown to the user: a plain group type, or an organisational one under the network's own name. */
sealed class GenericGroup {
    data class Basic(val type: GroupType) : GenericGroup()
    data class Organizational(val type: GroupType, val localizedType: LocalizedGroupType) : GenericGroup()
}
