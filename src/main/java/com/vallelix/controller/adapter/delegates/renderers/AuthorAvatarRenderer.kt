/*
 * Loads the author avatar with Glide. It checks three cases in order: a failed post, a known
 * author and no author.
 */
package com.vallelix.controller.adapter.delegates.renderers

import android.view.View
import android.widget.TextView

import com.vallelix.api.GlideApp
import com.vallelix.ui.models.HasAuthor
import com.vallelix.ui.models.HasAvatar
import com.vallelix.ui.models.HasPostingFailed
import com.vallelix.ui.view.imageView.AvatarImageView

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class AuthorAvatarRenderer<T>(private val layout: View) : Rendererer<T>
        where T : HasAvatar, T : HasAuthor {

    override fun render(item: T) {
        // The failure check runs first and wins over the other cases. HasPostingFailed is tested
        // at runtime because T is not bound to it.
        if (item is HasPostingFailed && item.isPostingFailed) {
            GlideApp.with(layout).load(R.drawable.avatar_alert)
                .into(layout.findViewById<AvatarImageView>(id.messageAvatarImageView).target)
        } else if (item.authorEid != null) {
            GlideApp.with(layout).load(item.authorAvatar)
                .placeholder(R.drawable.icons_user_avatar_placeholder)
                .circleCrop()
                .into(layout.findViewById<AvatarImageView>(id.messageAvatarImageView).target)
        } else {
            GlideApp.with(layout).load(R.drawable.icons_user_avatar_placeholder)
                .into(layout.findViewById<AvatarImageView>(id.messageAvatarImageView).target)
            // Only the no-author case blanks the header text; the other two branches leave it as
            // it was.
            layout.findViewById<TextView>(id.messageHeaderTextView).text = ""
        }
    }
}
