package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel

/** A message shown in a list or on a detail screen; what clicks on it report. */
interface Message {
    val eid: String
    val type: MessageModel.Type

    /** Comma-separated permissions of the signed-in user, e.g. "edit,delete". */
    val permissions: String
}
