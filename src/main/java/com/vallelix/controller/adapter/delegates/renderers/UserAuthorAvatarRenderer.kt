package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import com.vallelix.api.GlideApp
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.HasAuthor
import com.vallelix.ui.models.HasAvatar
import com.vallelix.ui.models.HasUserAuthor
import com.vallelix.ui.view.imageView.AvatarImageView
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

/**
 * The author avatar of a message written by a user: as [AuthorAvatarRenderer], except that an
 * anonymized or unknown author shows the placeholder, and the header text is left to the row (news
 * rows name their author in another view).
 */
class UserAuthorAvatarRenderer<T>(private val layout: View) : Rendererer<T> where T : HasAvatar, T : HasAuthor {

    private val authorAvatarRenderer = AuthorAvatarRenderer<T>(layout)

    override fun render(item: T) {
        if (item.authorEid == null || item is HasUserAuthor && item.authorState == AuthorState.ANONYMIZED) {
            GlideApp.with(layout).load(R.drawable.icons_user_avatar_placeholder)
                .into(layout.findViewById<AvatarImageView>(id.messageAvatarImageView).target)
        } else {
            authorAvatarRenderer.render(item)
        }
    }
}
