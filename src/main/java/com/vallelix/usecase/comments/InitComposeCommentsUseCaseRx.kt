package com.vallelix.usecase.comments

import android.content.Context
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Maybe
import nl.vallelix.facilicom.R

/**
 * What the comment composer of a post starts with: its title names the post's author. Empty while the post
 * is not stored.
 */
class InitComposeCommentsUseCaseRx(
    private val context: Context,
    private val dbHandler: IDBHandler,
) {

    fun execute(postEid: String): Maybe<InitComposeComments> =
        Maybe.fromCallable { dbHandler.getMessage(postEid) }
            .map { post ->
                InitComposeComments(context.getString(R.string.COMMENTS_COMPOSE_TITLE, post.embedded?.author?.fullName.orEmpty()))
            }

    data class InitComposeComments(val composeTitle: String)
}
