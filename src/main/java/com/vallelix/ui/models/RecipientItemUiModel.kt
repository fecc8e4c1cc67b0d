package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.RecipientModel

/** One recipient of a message: a group or a user. */
data class RecipientItemUiModel(
    val eid: String,
    val type: RecipientModel.Type,
    val avatar: String?,
    val name: CharSequence,
)
