package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.RestrictableModel

/** A message that can be locked against likes and comments. */
interface Restrictable : Message {
    val restrictionState: RestrictableModel.State
}
