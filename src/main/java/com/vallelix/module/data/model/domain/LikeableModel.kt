package com.vallelix.module.data.model.domain

/**
 * A message the reader can like.
 */
interface LikeableModel : MessageModel {
    val numLikes: Int
    val isLikedByUser: Boolean
}
