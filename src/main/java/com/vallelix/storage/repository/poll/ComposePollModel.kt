package com.vallelix.storage.repository.poll

import com.vallelix.module.data.model.domain.RecipientGroupModel

/** A poll being written or edited; its answers are kept apart in AnswersRepository. */
data class ComposePollModel(
    val pollEid: String,
    val title: String? = null,
    val body: String? = null,
    val recipient: RecipientGroupModel? = null,
)
