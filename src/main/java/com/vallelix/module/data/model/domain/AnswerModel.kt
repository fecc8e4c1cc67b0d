/*
 * One poll answer with its vote count, its vote percentage and whether the user chose it.
 */
package com.vallelix.module.data.model.domain

data class AnswerModel(
    val eid: String,
    val title: String,
    val numVotes: Int,
    val percentageVotes: Int,
    val hasUserVoted: Boolean,
)
