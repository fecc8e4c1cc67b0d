/*
 * Whether a message was bubbled up, its reason, and how many recent commenters it has.
 */
package com.vallelix.module.data.model.domain

data class BubbleModel(
    val bubbled: Boolean,
    val numRecentCommenters: Int,
    val reason: String?,
)
