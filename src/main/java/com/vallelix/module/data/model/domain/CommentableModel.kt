/*
 * A message that has comments: their count and a list of recent commenters.
 */
package com.vallelix.module.data.model.domain

interface CommentableModel : MessageModel {
    val numComments: Int
    val recentCommenters: List<UserModel>
}
